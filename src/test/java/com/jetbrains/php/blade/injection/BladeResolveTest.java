/*
 * Tests references and types in a view by running the driver's "resolve", "rename" and "type"
 * commands on resources/views/home.blade.php. View names in directive arguments resolve segment by
 * segment to directories and .blade.php files under resources/views. Variables in injected PHP
 * resolve to their definitions in other fragments and respect @foreach scope. Each call rewrites
 * the view and the stub target views before running.
 */
package com.jetbrains.php.blade.injection;

import static org.junit.jupiter.api.Assertions.*;

import host.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BladeResolveTest {
  static final String HOME = "@extends('layouts.app')\n<?php $user = new \\App\\User(); ?>\n@php $count = 0; @endphp\n" +
    "@section('content')\n  @include('partials.nav', ['a' => 'partials.nav'])\n  @include('partials.missing')\n" +
    "  @foreach($items as $item)\n    {{ $item }} {{ $user->name }} {{ $count }}\n  @endforeach\n@endsection\n";
  static final String V = "resources/views/";

  @TempDir
  Path dir;
  /**
   * Exit code of the last run; "run" does not check it, so tests that expect a failure can read
   * it.
   */
  int rc;

  /**
   * Rewrites the layout and partial stub views on every run so that view references have targets.
   */
  String run(String... args) throws Exception {
    for (String f : new String[]{"layouts/app.blade.php", "partials/nav.blade.php"}) {
      Files.createDirectories(dir.resolve(V + f).getParent());
      Files.writeString(dir.resolve(V + f), "<p></p>\n");
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    rc = Main.run(dir.toFile(), args, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    return bytes.toString(StandardCharsets.UTF_8);
  }

  /**
   * Writes the text as the home view and puts the command and that path before the extra
   * arguments.
   */
  String on(String text, String command, String... args) throws Exception {
    Files.createDirectories(dir.resolve(V));
    Files.writeString(dir.resolve(V + "home.blade.php"), text);
    String[] all = new String[args.length + 2];
    all[0] = command;
    all[1] = V + "home.blade.php";
    System.arraycopy(args, 0, all, 2, args.length);
    return run(all);
  }

  @Test
  void viewNamesResolveToViewFiles() throws Exception {
    // Each dot-separated segment is its own reference: the last goes to the .blade.php file, and a
    // leading one to its directory, shown with a trailing slash.
    assertEquals("1:19-1:22 app -> resources/views/layouts/app.blade.php\n", on(HOME, "resolve", "1:19"));
    assertEquals("1:11-1:18 layouts -> resources/views/layouts/\n", on(HOME, "resolve", "1:11"));
    assertEquals("5:22-5:25 nav -> resources/views/partials/nav.blade.php\n", on(HOME, "resolve", "5:22"));
    assertEquals("6:22-6:29 missing -> (does not resolve)\n", on(HOME, "resolve", "6:22"));
  }

  @Test
  void variablesResolveAndRename() throws Exception {
    assertEquals("8:8-8:13 item -> 7:22 $item\n", on(HOME, "resolve", "8:8"));
    assertEquals("8:20-8:25 user -> 2:7 $user\n", on(HOME, "resolve", "8:20"));
    // Renaming the use also renames the @foreach variable that defines it.
    assertEquals(HOME.replace("as $item", "as $row").replace("{ $item", "{ $row"), on(HOME, "rename", "8:8", "row"));
  }

  @Test
  void typesOfInjectedVariables() throws Exception {
    // $user gets \App\User from its "new" expression and $count gets int from the literal 0, while
    // $item has no type.
    assertEquals("$user: \\App\\User\n", on(HOME, "type", "8:20"));
    assertEquals("$count: int\n", on(HOME, "type", "8:38"));
    assertEquals("$item: no type\n", on(HOME, "type", "8:8"));
  }

  @Test
  void fileReferencesOnlyForALiteralFirstArgumentOfTheListedDirectives() throws Exception {
    // 5:46 lies in the array value 'partials.nav', which is not the first argument, so no
    // reference is found and the exit code is 1.
    assertEquals("no reference at 5:46\n", on(HOME, "resolve", "5:46"));
    assertEquals(1, rc);
    assertEquals("1:11-1:19 partials -> resources/views/partials/\n", on("@include(\"partials.nav\")\n", "resolve", "1:11"));
    // An interpolated string is not a literal, so no reference is made.
    assertEquals("no reference at 1:11\n", on("@include(\"partials.$name\")\n", "resolve", "1:11"));
    // @yield is not one of the directives whose first argument names a view.
    assertEquals("no reference at 1:10\n", on("@yield('partials.nav')\n", "resolve", "1:10"));
  }

  @Test
  void variablesOfAClosedForeachAreOutOfScope() throws Exception {
    String text = "@foreach($items as $item)\n@endforeach\n{{ $item }}\n";
    // After @endforeach closes the loop, $item no longer resolves.
    assertEquals("3:4-3:9 item -> (does not resolve)\n", on(text, "resolve", "3:4"));
  }

  @Test
  void typeProviderHasNoSignatureLookup() {
    assertNull(new BladeVariableTypeProvider().getBySignature("#C\\App\\User", new HashSet<>(), 0, null));
  }
}
