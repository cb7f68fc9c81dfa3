/*
 * Tests the driver's "filetype", "tree" and "views" commands on Blade files and checks the printed
 * text, then reads the multi-language view provider directly. "tree" prints two spaces per depth,
 * leaves with their quoted text, composites with their PSI class, and errors with their message.
 * The direct checks confirm that each language's PSI covers the whole file and that the HTML tree
 * holds only the Blade tree's template HTML.
 */
package host;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/** filetype, tree and views through the driver (plugin.xml's registrations), then the rules their trees rest on. */
class TreeCommandsTest {
  static final String HOME = "{{-- header --}}\n@extends('layouts.app')\n@section('title', 'Home')\n@section('content')\n" +
                             "    <p>{{ $user->name }} {!! $html !!} {{{ $old }}}</p>\n    @php $count = 1; @endphp\n" +
                             "    <?php $x = new Foo(); ?>\n@endsection\n";
  @TempDir
  File root;
  /**
   * Exit code of the last run, checked separately because some commands are expected to return 1.
   */
  int code;

  String run(String... args) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    code = Main.run(root, args, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    return bytes.toString(StandardCharsets.UTF_8);
  }

  /**
   * Returns the relative path it was given, so a call can be passed straight to run.
   */
  String write(String path, String text) throws IOException {
    File f = new File(root, path);
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
    return path;
  }

  @Test
  void fileType() throws IOException {
    String out = run("filetype", write("resources/views/home.blade.php", HOME));
    assertEquals(0, code);
    assertEquals("name: Blade\ndescription: Blade\nextension: blade.php\nlanguage: Blade\nicon: yes\n", out);
    // A plain .php file matches no registered file type and the exit code is 1.
    assertEquals("no registered file type matches x.php\n", run("filetype", write("x.php", "<?php")));
    assertEquals(1, code);
  }

  @Test
  void tree() throws IOException {
    // The appended "{{ $unclosed" yields the error line for an unclosed echo block.
    String out = run("tree", write("home.blade.php", HOME + "{{ $unclosed\n"));
    assertEquals(0, code);
    for (String line : new String[]{"BLADE_FILE (BladeFileImpl)", "  COMMENT '{{-- header --}}'", "  DIRECTIVE (BladeDirectivePsiImpl)",
      "    EXTENDS_DIRECTIVE '@extends'", "    DIRECTIVE_PARAMETER (BladeDirectiveParameterPsiImpl)", "      DIRECTIVE_LBRACE '('",
      "      DIRECTIVE_PARAMETER_CONTENT ''layouts.app''", "      DIRECTIVE_RBRACE ')'", "    TEXT_BLOCK_CONTENT ' $user->name '",
      "  RAW_TEXT_BLOCK (BladePsiLanguageInjectionHost)", "    ESCAPED_TEXT_BLOCK_END '}}}'", "  PHP_DIRECTIVE_BLOCK (BladePhpBlockPsiImpl)",
      "    PHP_DIRECTIVE_CONTENT '$count = 1;'", "      ENDPHP_DIRECTIVE '@endphp'", "  BLADE_PHP_TEXT '<?php $x = new Foo(); ?>'",
      "    ERROR: Echo block should be closed with }}"}) {
      assertTrue(out.contains(line + "\n"), line + " in\n" + out);
    }
    // Without ")" the parameter content takes in the newline, printed as \n, and is followed by
    // the error for the missing closer.
    assertTrue(run("tree", write("i.blade.php", "@include('partials.nav'\n")).endsWith(
      "      DIRECTIVE_PARAMETER_CONTENT ''partials.nav'\\n'\n      ERROR: Directive parameter is not closed with )\n"));
  }

  @Test
  void views() throws IOException {
    String path = write("home.blade.php", HOME);
    String out = run("views", path);
    assertEquals(0, code);
    // Prints one tree per language, in the order Blade, HTML, PHP.
    assertTrue(out.startsWith("languages: Blade HTML PHP\n== Blade\nBLADE_FILE (BladeFileImpl)\n"), out);
    assertTrue(out.contains("== HTML\nHTML_FILE ") && out.contains("== PHP\n"), out);

    FileViewProvider provider = new Host(root, System.out).psi(path).getViewProvider();
    PsiFile blade = provider.getPsi(provider.getBaseLanguage());
    // The Blade tree's template HTML leaves join to "<p></p>\n    ".
    String templateHtml = text(blade.getNode(), n -> n.getElementType() == BladeTokenTypes.TEMPLATE_HTML_TEXT);
    assertEquals("<p></p>\n    ", templateHtml);
    // Every language's PSI file has the full file text.
    for (Language l : provider.getLanguages()) assertEquals(HOME, provider.getPsi(l).getText(), l.getID());
    ASTNode html = provider.getPsi(provider.getLanguages().stream().filter(l -> l.getID().equals("HTML")).findFirst().get()).getNode();
    // Leaving out the outer-element leaves, which stand for the Blade parts, the HTML tree's
    // leaves join to that same template text.
    assertEquals(templateHtml, text(html, n -> n.getElementType() != BladeElementTypes.BLADE_OUTER_TYPE));
    // The PHP view contains variable elements, so the injected PHP is parsed there.
    assertTrue(out.substring(out.indexOf("== PHP")).contains("(VariableImpl)"), out);
  }

  /**
   * Joins the text of the leaves that pass the filter, in document order.
   */
  static String text(ASTNode node, Predicate<ASTNode> leafFilter) {
    List<ASTNode> leaves = new ArrayList<>();
    collect(node, leaves);
    StringBuilder sb = new StringBuilder();
    for (ASTNode leaf : leaves) if (leafFilter.test(leaf)) sb.append(leaf.getText());
    return sb.toString();
  }

  /**
   * Walks depth-first in document order. A leaf has no children, so the loop does nothing for it.
   */
  static void collect(ASTNode node, List<ASTNode> leaves) {
    if (node instanceof LeafElement) leaves.add(node);
    for (ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) collect(c, leaves);
  }

  @Test
  void parserErrorPaths() throws IOException {
    // Covers four parser errors: "@if)" has no "(", "@include()" has empty content, "{{}}" is an
    // empty echo, and "@php" without "@endphp" is wrapped in an error node.
    String out = run("tree", write("e.blade.php", "@if)\n@include()\n{{}}\n@php $a = 1;"));
    assertEquals("BLADE_FILE (BladeFileImpl)\n" +
                 "  DIRECTIVE (BladeDirectivePsiImpl)\n    IF_DIRECTIVE '@if'\n" +
                 "    ERROR: Directive parameter is not opened with (\n      DIRECTIVE_RBRACE ')'\n  WHITE_SPACE '\\n'\n" +
                 "  DIRECTIVE (BladeDirectivePsiImpl)\n    INCLUDE_DIRECTIVE '@include'\n" +
                 "    DIRECTIVE_PARAMETER (BladeDirectiveParameterPsiImpl)\n      DIRECTIVE_LBRACE '('\n" +
                 "      DIRECTIVE_PARAMETER_CONTENT (BladeCompositeElement)\n      DIRECTIVE_RBRACE ')'\n  WHITE_SPACE '\\n'\n" +
                 "  TEXT_BLOCK (BladePsiLanguageInjectionHost)\n    TEXT_BLOCK_START '{{'\n" +
                 "    TEXT_BLOCK_CONTENT (BladeCompositeElement)\n    TEXT_BLOCK_END '}}'\n  WHITE_SPACE '\\n'\n" +
                 "  ERROR: PHP block should be closed with @endphp\n    DIRECTIVE (BladeDirectivePsiImpl)\n" +
                 "      PHP_DIRECTIVE '@php'\n    WHITE_SPACE ' '\n    PHP_DIRECTIVE_CONTENT '$a = 1;'\n", out);
  }
}
