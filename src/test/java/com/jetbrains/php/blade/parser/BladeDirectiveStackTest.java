/*
 * Tests BladeDirectiveStack by pushing the directives of parsed files, in document order, into a
 * subclass that records each callback as a string. The checks cover if-chains that close as one
 * group, reports for closers without openers and openers without closers, inline two-argument
 * @section, and @empty with and without a parameter. The recorded list is shared across calls
 * within a test, so it is cleared between cases.
 */
package com.jetbrains.php.blade.parser;

import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import host.Host;
import host.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class BladeDirectiveStackTest {
  @TempDir Path myDir;

  /** Records what the stack reports, as directive names. */
  private final List<String> myEvents = new ArrayList<>();
  /**
   * Overrides only the three callbacks. Each appends to myEvents, which push returns.
   */
  private final BladeDirectiveStack myStack = new BladeDirectiveStack() {
    @Override
    protected void reportMissingOpeningProblem(BladePsiDirective directive) {
      myEvents.add("no opening " + directive.getName());
    }

    @Override
    protected void reportMissingClosingProblem(BladePsiDirective directive) {
      myEvents.add("no closing " + directive.getName());
    }

    @Override
    protected void directiveClosed(List<BladePsiDirective> directives) {
      myEvents.add("closed " + directives.stream().map(BladePsiDirective::getName).collect(Collectors.joining(" ")));
    }
  };

  /**
   * Checks that the driver's filetype command exits with 0 for the file, then parses it through a
   * new Host on the same directory.
   */
  private BladeFileImpl parse(String text) throws IOException {
    Files.writeString(myDir.resolve("t.blade.php"), text);
    PrintStream out = new PrintStream(new ByteArrayOutputStream());
    assertEquals(0, Main.run(myDir.toFile(), new String[]{"filetype", "t.blade.php"}, out));
    return (BladeFileImpl)new Host(myDir.toFile(), out).psi("t.blade.php");
  }

  /**
   * Returns myEvents itself rather than a copy, so events from earlier pushes stay in it until
   * cleared.
   */
  private List<String> push(String text) throws IOException {
    for (BladePsiDirective directive : parse(text).getDirectives()) {
      myStack.pushDirective(directive);
    }
    return myEvents;
  }

  @Test
  void ifChainClosesAsOneGroup() throws IOException {
    assertEquals(List.of("closed @if @elseif @else @endif"), push("@if($a) a @elseif($b) b @else c @endif"));
  }

  @Test
  void unmatchedDirectivesAreReported() throws IOException {
    // Each closer or continuation without an opener is reported on its own, in text order.
    assertEquals(List.of("no opening @endforeach", "no opening @else"), push("@endforeach @else"));
    myEvents.clear();
    // @endif closes @if, and the @foreach still open inside it is reported before the closed
    // event.
    assertEquals(List.of("no closing @foreach", "closed @if @endif"), push("@if($a) @foreach($b as $c) @endif"));
    myEvents.clear();
    BladeFileImpl file = parse("@section('a') @foreach($b as $c) {{ $c }}");
    // At the end of the file the blocks still open are reported innermost first.
    myStack.handleDirectivesBeforeElement(file.getLastChild());
    assertEquals(List.of("no closing @foreach", "no closing @section"), myEvents);
  }

  @Test
  void sectionWithTwoParametersIsInline() throws IOException {
    BladePsiDirective[] directives = parse("@section('a', 'b') @section('a') @section('a', [1, 2])").getDirectives();
    // A second argument makes @section inline, so it needs no closer. An array as the second
    // argument counts too.
    assertTrue(BladeDirectiveStack.isInlinedSection(directives[0]));
    assertFalse(directives[0].isToBeClosed());
    assertFalse(BladeDirectiveStack.isInlinedSection(directives[1]));
    assertTrue(directives[1].isToBeClosed());
    assertTrue(BladeDirectiveStack.isInlinedSection(directives[2]));
  }

  @Test
  void emptyContinuesForelseUnlessItHasAParameter() throws IOException {
    // A bare @empty continues the @forelse chain. With a parameter it opens its own block, closed
    // by @endempty.
    assertEquals(List.of("closed @forelse @empty @endforelse", "closed @empty @endempty"),
                 push("@forelse($a as $b) x @empty y @endforelse @empty($x) z @endempty"));
  }
}
