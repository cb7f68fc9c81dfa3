/*
 * Runs the driver's "fold" and "structure" commands on a view and checks their exact output.
 * "fold" prints each region's range, placeholder and expanded state. "structure" prints an
 * indented tree of directives with their labels and icons.
 */
package com.jetbrains.php.blade.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Folding and the structure view, and the directive matching they rest on. */
class BladeFoldingStructureTest {
  private static final String HOME = "@extends('layouts.app')\n{{-- the page\n     body --}}\n@section('title', 'Home')\n"
    + "@section('content')\n  @if($user)\n    <p>Hi</p>\n  @elseif($guest)\n    <p>Guest</p>\n  @else\n    <p>Nobody</p>\n"
    + "  @endif\n  @include('partials.nav')\n  @push('scripts')\n    <script></script>\n  @endpush\n@endsection\n"
    + "@yield('footer')\n{{----}}\n";

  @TempDir
  Path dir;

  /**
   * Writes the view, runs the command on it and fails with the output as the message unless the
   * exit code is 0.
   */
  private String run(String text, String command) throws Exception {
    Path file = dir.resolve("resources/views/home.blade.php");
    Files.createDirectories(file.getParent());
    Files.writeString(file, text);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = Main.run(dir.toFile(), new String[]{command, "resources/views/home.blade.php"}, new PrintStream(out, true, "UTF-8"));
    String result = out.toString(StandardCharsets.UTF_8);
    assertEquals(0, rc, result);
    return result;
  }

  @Test
  void foldsClosedBlocksAndComments() throws Exception {
    // The comment region lies between "{{--" and "--}}" (2:5 to 3:11), and "{{----}}" gets none. A
    // block region runs from the end of its opener's parameter to its closer, e.g. 5:20 after
    // "@section('content')" to 17:1. Each @if branch ends where the next one starts.
    assertEquals("2:5-3:11 \"...\" expanded\n5:20-17:1 \"...\" expanded\n6:13-8:3 \"...\" expanded\n8:18-10:3 \"...\" expanded\n"
                 + "10:8-12:3 \"...\" expanded\n14:19-16:3 \"...\" expanded\n", run(HOME, "fold"));
  }

  @Test
  void showsTheStructure() throws Exception {
    // The two-argument "section (title)" is a leaf Directive, while the one-argument section and
    // @push become Section nodes holding what is inside them. @if does not appear.
    assertEquals("home.blade.php  icon=Blade\n  extends  icon=Directive  leaf\n  section (title)  icon=Directive  leaf\n"
                 + "  section (content)  icon=Section\n    include (partials.nav)  icon=Directive  leaf\n"
                 + "    push (scripts)  icon=Section\n  yield (footer)  icon=Directive  leaf\n", run(HOME, "structure"));
  }

  @Test
  void closerInsideAnUnclosedBlockAndUnterminatedComment() throws Exception {
    // the one @endif closes the inner @if; the outer stays open and gets no region, nor does the open comment
    assertEquals("2:10-3:1 \"...\" expanded\n", run("@if($a)\n  @if($b)\n@endif\n{{-- open\ncomment", "fold"));
    // a closer of a lower block drops the unclosed ones above it
    assertEquals("1:8-3:1 \"...\" expanded\n", run("@if($a)\n@foreach($x as $y)\n@endif\n@endforeach\n", "fold"));
  }

  @Test
  void labelsAndNesting() throws Exception {
    // The double-quoted argument still gives the label "a.b", and the variable argument of @yield
    // gives "?". The @stack inside @if shows directly under the open section, and so does the
    // later @yield.
    assertEquals("home.blade.php  icon=Blade\n  include (a.b)  icon=Directive  leaf\n  yield (?)  icon=Directive  leaf\n"
                 + "  section (a)  icon=Section\n    stack (s)  icon=Directive  leaf\n    yield (y)  icon=Directive  leaf\n",
                 run("@include(\"a.b\")\n@yield($name)\n@section('a')\n@if($x) @stack('s') @endif\n@yield('y')\n", "structure"));
  }
}
