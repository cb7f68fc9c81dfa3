package com.jetbrains.php.blade.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.lexer.Lexer;
import com.jetbrains.php.blade.lexer.BladeLexer;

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

/** Highlighting, brace matching and TODO items through plugin.xml, then the Blade lexer rules they rest on. */
class BladeLexingTest {
  private static final String SAMPLE = "{{-- TODO: split the header --}}\n@if($user->isAdmin())\n" +
                                       "  <b>{{ $user->name }}</b> {!! $bio !!} {{{ $old }}}\n@endif\n{{-- nothing to do --}}\n";
  @TempDir
  Path dir;

  /**
   * Rewrites the sample before every run and checks the exit code against the expected one, which
   * is 1 for a position with no brace.
   */
  private String run(int expectedCode, String... args) throws Exception {
    Files.writeString(dir.resolve("a.blade.php"), SAMPLE);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int code = Main.run(dir.toFile(), args, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    String out = bytes.toString(StandardCharsets.UTF_8);
    assertEquals(expectedCode, code, out);
    return out;
  }

  @Test
  void highlightGivesBladeAndPhpTokensWithoutGaps() throws Exception {
    String out = run(0, "highlight", "a.blade.php");
    for (String line : new String[]{
      "1:1-1:33 COMMENT [BLADE_COMMENT] \"{{-- TODO: split the header --}}\"",
      "2:1-2:4 IF_DIRECTIVE [BLADE_DIRECTIVE] \"@if\"", "2:4-2:5 DIRECTIVE_LBRACE [BLADE_DIRECTIVE_BRACE] \"(\"",
      "2:5-2:10 VARIABLE [PHP_VARIABLE] \"$user\"", "2:10-2:12 ARROW [PHP_ARROW] \"->\"",
      "2:12-2:19 IDENTIFIER [PHP_IDENTIFIER] \"isAdmin\"", "2:19-2:20 chLPAREN [PHP_chLPAREN] \"(\"",
      "2:20-2:21 chRPAREN [PHP_chRPAREN] \")\"", "2:21-2:22 DIRECTIVE_RBRACE [BLADE_DIRECTIVE_BRACE] \")\"",
      "3:6-3:8 TEXT_BLOCK_START [BLADE_ECHO_DELIMITER] \"{{\"", "3:21-3:23 TEXT_BLOCK_END [BLADE_ECHO_DELIMITER] \"}}\"",
      "3:28-3:31 RAW_TEXT_BLOCK_START [BLADE_ECHO_DELIMITER] \"{!!\"", "3:32-3:36 VARIABLE [PHP_VARIABLE] \"$bio\"",
      "3:41-3:44 ESCAPED_TEXT_BLOCK_START [BLADE_ECHO_DELIMITER] \"{{{\"", "4:1-4:7 ENDIF_DIRECTIVE [BLADE_DIRECTIVE] \"@endif\"",
      "5:1-5:24 COMMENT [BLADE_COMMENT] \"{{-- nothing to do --}}\""}) {
      assertTrue(out.contains(line + "\n"), line + " in\n" + out);
    }
    // The PHP inside directive parameters and echo blocks shows as PHP tokens, never as the Blade
    // content tokens. The injected prefix's own tokens, such as the PHP opening tag, if and echo,
    // never appear.
    assertFalse(out.contains("PARAMETER_CONTENT") || out.contains("TEXT_BLOCK_CONTENT") || out.contains("kwIF")
                || out.contains("kwECHO") || out.contains("OPENING_TAG"), out);
    // Each token must start exactly where the previous one ended, beginning at 1:1, so the tokens
    // cover the text with no gap and no overlap.
    String end = "1:1";
    for (String line : out.split("\n")) {
      assertTrue(line.startsWith(end + "-"), "no gap or overlap before " + line);
      // Takes the end position between the first '-' and the first space: "2:1-2:4 IF_DIRECTIVE
      // ..." gives "2:4".
      end = line.substring(line.indexOf('-') + 1, line.indexOf(' '));
    }
    assertEquals("6:1", end);
  }

  @Test
  void braceFindsThePartnerOfTheSamePair() throws Exception {
    // The "(" at 2:4 pairs with the ")" that closes the directive at 2:21, not with the PHP call's
    // parentheses.
    assertTrue(run(0, "brace", "a.blade.php", "2:4").endsWith("match 2:21-2:22 DIRECTIVE_RBRACE \")\"\n"));
    assertTrue(run(0, "brace", "a.blade.php", "3:6").endsWith("match 3:21-3:23 TEXT_BLOCK_END \"}}\"\n"));
    assertTrue(run(0, "brace", "a.blade.php", "3:28").endsWith("match 3:37-3:40 RAW_TEXT_BLOCK_END \"!!}\"\n"));
    // Asking at a closer prints that brace itself first.
    assertTrue(run(0, "brace", "a.blade.php", "3:21").startsWith("brace 3:21-3:23 TEXT_BLOCK_END"));
    // 3:3 is the "<" of "<b>", which is not a brace, so the exit code is 1.
    assertEquals("no brace at 3:3\n", run(1, "brace", "a.blade.php", "3:3"));
  }

  @Test
  void todoFindsItemsInCommentsWithoutTheCloser() throws Exception {
    assertEquals("1:6 TODO: split the header\n", run(0, "todo", "a.blade.php"));
  }

  /**
   * Skips zero-length tokens and stops when getTokenType returns null at the end of the text.
   */
  private static List<String> lex(String text) {
    Lexer lexer = new BladeLexer(null);
    List<String> tokens = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenEnd() > lexer.getTokenStart()) tokens.add(lexer.getTokenType() + " " + lexer.getTokenText());
    }
    return tokens;
  }

  @Test
  void bladeLexerRules() {
    // The name matches in any case, and the token text keeps the case as written.
    assertEquals(List.of("IF_DIRECTIVE @IF", "DIRECTIVE_LBRACE (", "DIRECTIVE_PARAMETER_CONTENT $a", "DIRECTIVE_RBRACE )"),
                 lex("@IF($a)"), "a directive name in another case");
    // An unknown name, its parentheses and the text after it stay one text token.
    assertEquals(List.of("BLADE_HTML_TEXT @nosuch(x) a"), lex("@nosuch(x) a"), "an unknown @name is template text");
    // The PHP between @php and @endphp is one content token, and the newlines around it are
    // separate whitespace.
    assertEquals(List.of("PHP_DIRECTIVE @php", "WHITE_SPACE \n", "PHP_DIRECTIVE_CONTENT $a = 1;", "WHITE_SPACE \n",
                         "ENDPHP_DIRECTIVE @endphp"), lex("@php\n$a = 1;\n@endphp"));
    assertEquals(List.of("SECTION_DIRECTIVE @section", "DIRECTIVE_LBRACE (", "DIRECTIVE_PARAMETER_CONTENT f(g(1), [2])",
                         "DIRECTIVE_RBRACE )", "WHITE_SPACE  ", "BLADE_HTML_TEXT x"), lex("@section(f(g(1), [2])) x"),
                 "nested parentheses are one content token");
    assertEquals(List.of("BLADE_HTML_TEXT a ", "COMMENT {{-- open @if($x) {{ y }}"), lex("a {{-- open @if($x) {{ y }}"),
                 "an unterminated comment runs to the end");
  }
}
