package com.jetbrains.php.blade.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Format and the code style page, through plugin.xml's lang.formatter and codeStyleSettingsProvider. */
class BladeFormatTest {
  @TempDir
  Path dir;

  private String run(int expectedCode, String... args) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int code = Main.run(dir.toFile(), args, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    String out = bytes.toString(StandardCharsets.UTF_8);
    assertEquals(expectedCode, code, out);
    return out;
  }

  private String format(String text) throws Exception {
    Files.writeString(dir.resolve("v.blade.php"), text);
    return run(0, "format", "v.blade.php");
  }

  /** The input formats to the expected text, and that text is a fixed point. */
  private void assertFormats(String expected, String input) throws Exception {
    assertEquals(expected, format(input));
    assertEquals(expected, format(expected), "formatting again changes nothing");
  }

  @Test
  void indentsDirectiveBlocksSectionsAndPhpBlocks() throws Exception {
    String input = "@extends('layouts.app')\n\n@section('content')\n<div class=\"container\">\n@if($user)\n"
                   + "<p>Hello, {{ $user->name }}</p>\n@else\n<p>Guest</p>\n@endif\n@foreach($items as $item)\n@php\n"
                   + "$n = 1;\n$m = 2;\n@endphp\n<li>{{ $item }}</li>\n@endforeach\n</div>\n@endsection\n<?php echo $footer; ?>\n";
    String expected = "@extends('layouts.app')\n\n@section('content')\n    <div class=\"container\">\n    @if($user)\n"
                      + "        <p>Hello, {{ $user->name }}</p>\n    @else\n        <p>Guest</p>\n    @endif\n"
                      + "    @foreach($items as $item)\n        @php\n            $n = 1;\n            $m = 2;\n        @endphp\n"
                      + "        <li>{{ $item }}</li>\n    @endforeach\n    </div>\n@endsection\n<?php echo $footer; ?>\n";
    assertFormats(expected, input);
  }

  @Test
  void indentTabAppliesAndFormatsWithIt() throws Exception {
    assertEquals("page: Blade\ntab: Tabs and Indents\ncustom settings: BladeFormatterOptions\nindent size: 4\n", run(0, "codestyle"));
    assertEquals("page: Blade\ntab: Tabs and Indents\ncustom settings: BladeFormatterOptions\nindent size: 2\n", run(0, "codestyle", "2"));
    assertFormats("@if($a)\n  <p>{{ $a }}</p>\n  @foreach($b as $c)\n    <i>{{ $c }}</i>\n  @endforeach\n@endif\n",
                  "@if($a)\n<p>{{ $a }}</p>\n      @foreach($b as $c)\n<i>{{ $c }}</i>\n@endforeach\n@endif\n");
    assertEquals("bad indent size: x\n", run(1, "codestyle", "x"));
  }

  @Test
  void sectionsOpenCloseAndStayFlat() throws Exception {
    // a second @section closes the open one
    assertFormats("@section('a')\n    <p>a</p>\n@section('b')\n    <p>b</p>\n@endsection\n",
                  "@section('a')\n<p>a</p>\n@section('b')\n<p>b</p>\n@endsection\n");
    // a closing section directive with no open section, and an inline section, make no structure
    assertFormats("<p>a</p>\n@stop\n<p>b</p>\n@section('title', 'Home')\n<p>c</p>\n@show\n",
                  "  <p>a</p>\n@stop\n <p>b</p>\n@section('title', 'Home')\n   <p>c</p>\n@show\n");
  }

  @Test
  void openStructuresKeepContentAndMultiLineTextMovesWithItsFirstLine() throws Exception {
    assertFormats("@if($a)\n    <p>a</p>\n    @foreach($b as $c)\n        {{ $c }}\n",
                  "@if($a)\n<p>a</p>\n@foreach($b as $c)\n{{ $c }}\n");
    assertFormats("@section('s')\n    <!-- one\n      two -->\n    @php\n        if ($a) {\n          $b = 1;\n        }\n    @endphp\n@endsection\n",
                  "@section('s')\n<!-- one\n  two -->\n@php\nif ($a) {\n  $b = 1;\n}\n@endphp\n@endsection\n");
  }
}
