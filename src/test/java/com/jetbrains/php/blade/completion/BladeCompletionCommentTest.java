package com.jetbrains.php.blade.completion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Completion of directives and variables, commenting injected PHP, and the directive insert handler's branches. */
class BladeCompletionCommentTest {
  @TempDir
  Path dir;

  private String run(String text, String... args) throws Exception {
    Files.writeString(dir.resolve("a.blade.php"), text);
    String[] all = new String[args.length + 1];
    all[0] = args[0];
    all[1] = "a.blade.php";
    System.arraycopy(args, 1, all, 2, args.length - 1);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = Main.run(dir.toFile(), all, new PrintStream(out, true, "UTF-8"));
    String result = out.toString(StandardCharsets.UTF_8);
    assertEquals(0, rc, result);
    return result;
  }

  @Test
  void completesDirectiveNames() throws Exception {
    assertEquals("@for  bold\n@foreach  bold\n@forelse  bold\n", run("<p>@fo</p>", "complete", "1:7"));
    assertEquals("<p>@foreach(<caret>)</p>\n", run("<p>@fo</p>", "complete", "1:7", "foreach"));
  }

  @Test
  void completesVariablesOfEnclosingDirectives() throws Exception {
    String text = "@foreach($users as $user)\n  {{ $us }}\n@endforeach\n";
    assertEquals("user\nusers\n", run(text, "complete", "2:9"));
    assertEquals("@foreach($users as $user)\n  {{ $user<caret> }}\n@endforeach\n", run(text, "complete", "2:9", "user"));
  }

  @Test
  void commentsInjectedPhp() throws Exception {
    String text = "@if($a)\n  {{ $total + $tax }}\n@endif\n";
    assertEquals("@if($a)\n{{--  {{ $total + $tax }}--}}\n@endif\n", run(text, "comment", "2:8"));
    String block = "@if($a)\n  {{ /*$total + $tax*/ }}\n@endif\n";
    assertEquals(block, run(text, "comment", "2:6", "2:19"));
    assertEquals(text, run(block, "comment", "2:6", "2:23"));
  }

  @Test
  void insertHandlerBranches() throws Exception {
    assertEquals("@csrf<caret>\n", run("@csr", "complete", "1:5", "csrf"));
    assertEquals("x @foreach(<caret>)\n", run("x fo", "complete", "1:5", "foreach"));
    assertEquals("@if(<caret>)\n", run("@if", "complete", "1:4", "if"));
    assertEquals("@if(<caret>)\n", run("@if()", "complete", "1:4", "if"));
    assertEquals("@foreach(<caret>)\n", run("@fo(", "complete", "1:4", "foreach"));
    assertEquals("@foreach(<caret>)\n", run("@fo)", "complete", "1:4", "foreach"));
    assertEquals("@foreach(<caret>)\n", run("@fo", "complete", "1:4", "foreach", "("));
  }
}
