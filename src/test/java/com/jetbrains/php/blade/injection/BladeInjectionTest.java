/*
 * Tests the injection of PHP into Blade hosts by running the driver's "inject" and "edit" commands
 * on a template written to a temporary project, and by calling the mapping service and the range
 * converters directly. Each "inject" line gives the host range as line:column pairs, 1-based with
 * an exclusive end, then the host text and the PHP built around it. Project settings in
 * .idea/blade.xml, or a state passed to resetFormState, change which delimiters and directives
 * become hosts and what prefix and suffix they get. Edits go the other way, from host or injected
 * coordinates back into the Blade document.
 */
package com.jetbrains.php.blade.injection;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.blade.injection.BladeInjectionMappingService.BladeState;
import com.jetbrains.php.blade.injection.BladeInjectionMappingService.InjectionData;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import host.Host;
import host.InjectionCommands;
import host.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BladeInjectionTest {
  static final String PAGE = "@inject('metrics', 'App\\Services\\MetricsService')\n@if($user)\n" +
                             "  {{ $user->name }} {!! $html !!} {{{ $old }}}\n@endif\n@php $total = 3; @endphp\n" +
                             "@includeIf('partials.nav')\n@csrf\n@datetime($order->date)\n[[ $x ]]\n";
  static final String STATE = "<project version=\"4\">\n  <component name=\"BladeInjectionConfiguration\" %s>\n    <%s>\n" +
    "      <data directive=\"@if\" injection=\"true\" prefix=\"&lt;?php if (\" suffix=\"): ?&gt;\" />\n" +
    "      <data directive=\"@endif\" />\n" +
    "      <data directive=\"@datetime\" injection=\"true\" prefix=\"&lt;?php echo (\" suffix=\")-&gt;format('m/d/Y H:i'); ?&gt;\" />\n" +
    "    </%2$s>\n  </component>\n</project>\n";

  @TempDir
  Path dir;

  /**
   * Uses the temporary directory as the project root and gives the captured output as the failure
   * message when the exit code is not 0.
   */
  String run(String... args) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int rc = Main.run(dir.toFile(), args, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    String out = bytes.toString(StandardCharsets.UTF_8);
    assertEquals(0, rc, out);
    return out;
  }

  /**
   * Creates parent directories first, which ".idea/blade.xml" needs.
   */
  void write(String path, String text) throws Exception {
    Path p = dir.resolve(path);
    Files.createDirectories(p.getParent());
    Files.writeString(p, text);
  }

  @Test
  void injectsPhpIntoDirectivesAndEchoBlocks() throws Exception {
    write("page.blade.php", PAGE);
    String out = run("inject", "page.blade.php");
    // "{{ $user->name }}" is 17 characters starting at column 3, so its range ends at 3:20. The
    // @inject host starts at column 8, right after the 7 characters of "@inject". Newlines inside
    // the injected text are printed as a backslash and n.
    assertEquals("1:8-1:50 ('metrics', 'App\\Services\\MetricsService') -> <?php $metrics = app(' App\\Services\\MetricsService'); ?>\n" +
                 "2:4-2:11 ($user) -> <?php if ($user): ?>\n" +
                 "3:3-3:20 {{ $user->name }} -> <?php echo e( $user->name ); ?>\n" +
                 "3:21-3:34 {!! $html !!} -> <?php echo  $html ; ?>\n" +
                 "3:35-3:47 {{{ $old }}} -> <?php echo e( $old ); ?>\n" +
                 "5:1-5:25 @php $total = 3; @endphp -> <?php $total = 3;; ?>\n" +
                 "6:11-6:27 ('partials.nav') -> <?php if ($__env->exists('partials.nav'))\\n  echo $__env->make(" +
                 "'partials.nav', array_except(get_defined_vars(), array('__data', '__path')))->render(); ?>\n", out);
  }

  @Test
  void editOfInjectedPhpGoesBackIntoTheBladeText() throws Exception {
    write("page.blade.php", PAGE);
    // The edit arguments are a host range and its replacement: in "@if($user)" the "$user" spans
    // columns 5 to 10, after the 4 characters of "@if(". The command prints the whole new file
    // text.
    assertEquals(PAGE.replace("@if($user)", "@if($admin)"), run("edit", "page.blade.php", "2:5", "2:10", "$admin"));
    // In "  {{ $user->name }}" the "$user->" part covers columns 6 to 12, so "name" is 13 to 17.
    assertEquals(PAGE.replace("$user->name", "$user->title"), run("edit", "page.blade.php", "3:13", "3:17", "title"));
  }

  @Test
  void projectSettingsChangeLexerAndInjections() throws Exception {
    write("page.blade.php", PAGE);
    // default="false" together with contentPrefix and contentSuffix makes "[[ ]]" the echo
    // delimiters and drops "{{ }}", and the @datetime row adds its own prefix and suffix.
    write(".idea/blade.xml", String.format(STATE, "default=\"false\" contentPrefix=\"[[\" contentSuffix=\"]]\"", "directives"));
    String out = run("inject", "page.blade.php");
    assertTrue(out.contains("8:10-8:24 ($order->date) -> <?php echo ($order->date)->format('m/d/Y H:i'); ?>\n"), out);
    assertTrue(out.contains("9:1-9:9 [[ $x ]] -> <?php echo e( $x ); ?>\n"), out);
    assertFalse(out.contains("{{ $user->name }}"), out);
    write(".idea/blade.xml", String.format(STATE, "textStart=\"[[\" textEnd=\"]]\"", "customDirectives"));
    // The second spelling, textStart/textEnd with a customDirectives element and no default
    // attribute, must give exactly the same output.
    assertEquals(out, run("inject", "page.blade.php"));
  }

  @Test
  void applyingANewStateReparsesOnlyWhenItChanged() throws Exception {
    write("page.blade.php", PAGE);
    // Opens the project in-process with its output discarded, so the service and the PSI can be
    // used directly.
    Host h = InjectionCommands.open(dir.toFile(), new PrintStream(new ByteArrayOutputStream()));
    BladeInjectionMappingService service = BladeInjectionMappingService.getInstance(h.project);
    PsiFile before = h.psi("page.blade.php");
    // Passing an unchanged state must keep the very same PsiFile.
    service.resetFormState(service.getState());
    assertSame(before, h.psi("page.blade.php"));
    BladeState state = service.getState();
    state.setDefault(false);
    state.setTextBlockStart("[[");
    state.setTextBlockEnd("]]");
    // Changing the default flag and the echo delimiters must replace the file, invalidate the old
    // one and turn "[[ $x ]]" into a host.
    service.resetFormState(state);
    PsiFile after = h.psi("page.blade.php");
    assertNotSame(before, after);
    assertFalse(before.isValid());
    assertTrue(hostTexts(after).contains("[[ $x ]]") && !hostTexts(after).contains("{{ $user->name }}"));
    service.resetFormState(service.getState());
    assertSame(after, h.psi("page.blade.php"));
    BladeState changed = service.getState();
    // Changing only one directive's prefix also counts as a change and forces a reparse.
    for (InjectionData data : changed.getDataList()) if (data.getDirective().equals("@if")) data.setPrefix("<?php if (!");
    service.resetFormState(changed);
    assertNotSame(after, h.psi("page.blade.php"));
  }

  /**
   * Returns the text of every injection host in the file, in the order
   * PsiTreeUtil.findChildrenOfType yields them.
   */
  static List<String> hostTexts(PsiFile file) {
    List<String> texts = new ArrayList<>();
    for (PsiLanguageInjectionHost host : PsiTreeUtil.findChildrenOfType(file, PsiLanguageInjectionHost.class)) texts.add(host.getText());
    return texts;
  }

  @Test
  void injectWithoutCommaWithSpacesAndIncludeIf() throws Exception {
    write("a.blade.php", "@inject('metrics')\n@inject( 'a' , 'B' )\n@includeIf('x.y', ['k' => 1])\n");
    String out = run("inject", "a.blade.php");
    // With only one argument the class part of app() is empty.
    assertTrue(out.contains("('metrics') -> <?php $metrics = app(''); ?>\n"), out);
    // The spaces around the arguments are kept: the variable part is " a " and the class is " B ".
    assertTrue(out.contains("( 'a' , 'B' ) -> <?php $ a  = app(' B '); ?>\n"), out);
    // A second @includeIf argument is passed on as the data argument of make(...).
    assertTrue(out.contains("('x.y', ['k' => 1]) -> <?php if ($__env->exists('x.y', ['k' => 1]))\\n  echo $__env->make('x.y', ['k' => 1], "), out);
    // In "@inject( 'a' , 'B' )" the B sits at column 17.
    assertEquals("@inject('metrics')\n@inject( 'a' , 'Cc' )\n@includeIf('x.y', ['k' => 1])\n",
                 run("edit", "a.blade.php", "2:17", "2:18", "Cc"));
  }

  @Test
  void convertInjectedRangeAtPrefixAndSuffixBorders() throws Exception {
    BladeInjectionInfo info = BladeInjectionInfo.createForDirective("<?php if (", "): ?>");
    int length = "<?php if ($user): ?>".length();
    // The prefix "<?php if (" has 10 characters, so injected 10..15 ("$user") maps to host 1..6,
    // just after "(" in "($user)".
    assertEquals(new TextRange(1, 6), info.convertInjectedRangeToInnerVisible(null, new TextRange(10, 15), length, false));
    // A range that lies wholly in the prefix has no host range unless the last argument is true.
    // With true, a range that reaches the prefix's end at 10 collapses to the empty range at the
    // content start.
    assertNull(info.convertInjectedRangeToInnerVisible(null, new TextRange(5, 10), length, false));
    assertEquals(new TextRange(1, 1), info.convertInjectedRangeToInnerVisible(null, new TextRange(5, 10), length, true));
    // 15..20 lies in the suffix "): ?>", so it maps to nothing, or with true to the empty range at
    // the content end, 6.
    assertNull(info.convertInjectedRangeToInnerVisible(null, new TextRange(15, 20), length, false));
    assertEquals(new TextRange(6, 6), info.convertInjectedRangeToInnerVisible(null, new TextRange(15, 20), length, true));
    // A range that runs into the suffix is cut at the content end: 12..18 becomes 3..6.
    assertEquals(new TextRange(3, 6), info.convertInjectedRangeToInnerVisible(null, new TextRange(12, 18), length, false));
    // Even with true, a range ending at 4, before the prefix's end, gets no host range.
    assertNull(info.convertInjectedRangeToInnerVisible(null, new TextRange(0, 4), length, true));
    // "<?php $" + "a" + " = app('" + "B" + "'); ?>" from host "('a','B')"
    BladeInjectInjectionInfo.InjectionDescription d = BladeInjectInjectionInfo.createFromText("('a','B')");
    String mid = " = app('";
    // The injected text "<?php $a = app('B'); ?>" is 7+1+8+1+6 = 23 characters. Its "a" at 7..8
    // maps to host "('a','B')" offsets 2..3.
    assertEquals(new TextRange(2, 3), BladeInjectInjectionInfo.doConvertInjectedRangeToInnerVisible(d, "<?php $", mid, "'); ?>", new TextRange(7, 8), 23, false));
    // 9..16 lies wholly inside the middle text " = app('", so it has no host range.
    assertNull(BladeInjectInjectionInfo.doConvertInjectedRangeToInnerVisible(d, "<?php $", mid, "'); ?>", new TextRange(9, 16), 23, false));
    // The "B" at 16..17 maps to host offset 6..7.
    assertEquals(new TextRange(6, 7), BladeInjectInjectionInfo.doConvertInjectedRangeToInnerVisible(d, "<?php $", mid, "'); ?>", new TextRange(16, 17), 23, false));
    // @includeIf: a range from inside "('x.y')" into the middle part ends at the last visible character
    write("i.blade.php", "@includeIf('x.y')\n");
    PsiFile file = InjectionCommands.open(dir.toFile(), new PrintStream(new ByteArrayOutputStream())).psi("i.blade.php");
    BladePsiLanguageInjectionHost host = PsiTreeUtil.findChildrenOfType(file, BladePsiLanguageInjectionHost.class).iterator().next();
    // The injected text opens with the 25 characters "<?php if ($__env->exists(", so offset 27 is
    // the "." of 'x.y', which is host offset 3. Here the host is passed and the length is 0.
    assertEquals(new TextRange(3, 6), new BladeIncludeIfInjectionInfo().convertInjectedRangeToInnerVisible(host, new TextRange(27, 40), 0, false));
  }

  @Test
  void contentChangeRunningPastTheContentKeepsTheDelimiters() throws Exception {
    write("a.blade.php", "@if($user)\n{{ $user }}\n@endif\n");
    Host h = InjectionCommands.open(dir.toFile(), new PrintStream(new ByteArrayOutputStream()));
    PsiFile file = h.psi("a.blade.php");
    PsiLanguageInjectionHost host = PsiTreeUtil.findChildrenOfType(file, PsiLanguageInjectionHost.class).iterator().next();
    assertEquals("($user)", host.getText());
    // In "($user)" the range 3..7 covers "ser)", including the closing parenthesis at 6. Only
    // "ser" is replaced and the ")" stays.
    ElementManipulators.handleContentChange(host, new TextRange(3, 7), "XY");
    assertEquals("@if($uX)\n{{ $user }}\n@endif\n", file.getViewProvider().getDocument().getText());
    // an edit of an injected leaf goes back to the host's text the same way
    List<PsiLanguageInjectionHost> hosts = new ArrayList<>(PsiTreeUtil.findChildrenOfType(h.psi("a.blade.php"), PsiLanguageInjectionHost.class));
    // getInjectedPsiFiles returns pairs, and .first is the injected PHP file of that host.
    PsiFile php = (PsiFile)InjectedLanguageManager.getInstance(h.project).getInjectedPsiFiles(hosts.get(1)).get(0).first;
    ((LeafElement)php.findElementAt(php.getText().indexOf("$user"))).replaceWithText("$admin");
    assertEquals("@if($uX)\n{{ $admin }}\n@endif\n", file.getViewProvider().getDocument().getText());
  }
}
