// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Reformat;
import com.intellij.lang.LanguageFormatting;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class FormatCommands {
  public static void format(Host h, String[] args) {
    if (args.length != 1) throw new HostError("usage: format FILE");
    PsiFile file = h.psi(args[0]);
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(file.getLanguage());
    if (builder == null) throw new HostError("no formatter for " + file.getLanguage().getID());
    CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(h.project);
    h.out.print(Reformat.reformat(builder.createModel(file, settings), file.getText(), settings.getIndentSize(file.getLanguage())));
  }

  /** Each registered code style page: name, tabs, custom settings; INDENT goes into the indent field and is applied. */
  public static void codestyle(Host h, String[] args) {
    if (args.length > 1) throw new HostError("usage: codestyle [INDENT]");
    String indent = args.length == 1 ? args[0] : null;
    if (indent != null && !indent.matches("[1-9][0-9]{0,2}")) throw new HostError("bad indent size: " + indent);
    if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(h.project);
    List<CodeStyleSettingsProvider> providers = Extensions.instances("com.intellij.codeStyleSettingsProvider", CodeStyleSettingsProvider.class);
    if (providers.isEmpty()) throw new HostError("no code style settings provider");
    for (CodeStyleSettingsProvider provider : providers) {
      Configurable page = provider.createSettingsPage(settings, settings.clone());
      JComponent component = page.createComponent();
      h.out.println("page: " + page.getDisplayName());
      JTabbedPane tabs = find(component, JTabbedPane.class);
      for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) h.out.println("tab: " + tabs.getTitleAt(i));
      CustomCodeStyleSettings custom = settings.getCustomSettings(provider);
      h.out.println("custom settings: " + (custom == null ? "none" : custom.getClass().getSimpleName()));
      if (indent != null) {
        int tab = tabs == null ? -1 : tabs.indexOfTab("Tabs and Indents");
        JTextField field = tab < 0 ? null : find(tabs.getComponentAt(tab), JTextField.class);
        if (field == null) throw new HostError("page " + page.getDisplayName() + " has no indent field");
        field.setText(indent);
        page.apply();
      }
      page.disposeUIResources();
      if (provider.getLanguage() != null) h.out.println("indent size: " + settings.getIndentSize(provider.getLanguage()));
    }
    if (indent != null) CodeStyleSettingsManager.saveSettings(h.project);
  }

  private static <T> T find(Component c, Class<T> cls) {
    if (cls.isInstance(c)) return cls.cast(c);
    if (c instanceof Container) {
      for (Component child : ((Container)c).getComponents()) {
        T found = find(child, cls);
        if (found != null) return found;
      }
    }
    return null;
  }
}
