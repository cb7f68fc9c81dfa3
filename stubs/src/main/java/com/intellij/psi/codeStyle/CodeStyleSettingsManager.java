// Plain stand-in for the host IDE's API.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The project's code style: kept in .idea/codeStyles/Project.xml as indent sizes per language. */
public final class CodeStyleSettingsManager {
  private static final Key<CodeStyleSettings> KEY = Key.create("project code style");
  /**
   * Only these indent tags are read and written, a format of this stub; the IDE's Project.xml
   * holds a full code_scheme element.
   */
  private static final Pattern INDENT = Pattern.compile("<indent language=\"([^\"]*)\" size=\"(\\d+)\"");

  public static CodeStyleSettings getSettings(Project project) {
    CodeStyleSettings settings = project.getUserData(KEY);
    if (settings == null) {
      settings = new CodeStyleSettings();
      File file = storage(project);
      if (file.isFile()) {
        try {
          Matcher m = INDENT.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
          while (m.find()) settings.myIndentSizes.put(m.group(1), Integer.parseInt(m.group(2)));
        }
        catch (IOException | NumberFormatException e) {
          throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
        }
      }
      project.putUserData(KEY, settings);
    }
    return settings;
  }

  public static void saveSettings(Project project) {
    StringBuilder sb = new StringBuilder("<component name=\"ProjectCodeStyleConfiguration\">\n");
    for (Map.Entry<String, Integer> e : getSettings(project).myIndentSizes.entrySet()) {
      sb.append("  <indent language=\"").append(e.getKey()).append("\" size=\"").append(e.getValue()).append("\"/>\n");
    }
    File file = storage(project);
    try {
      Files.createDirectories(file.getParentFile().toPath());
      Files.write(file.toPath(), sb.append("</component>\n").toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new IllegalStateException("cannot write " + file + ": " + e.getMessage(), e);
    }
  }

  private static File storage(Project project) {
    return new File(project.getBasePath(), ".idea/codeStyles/Project.xml");
  }
}
