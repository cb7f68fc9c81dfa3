/*
 * Lexes a Blade template and, inside Blade tokens that the injection mapping marks as PHP, emits
 * tokens from a PHP highlighting lexer in their place. When the Blade lexer reaches such a token,
 * its text is wrapped in the mapping's prefix and suffix and lexed as a separate PHP string. PHP
 * offsets are mapped back into the Blade buffer by subtracting the prefix length and adding the
 * host token's start, then clipped to the host token's range. The mode flag, the host range and
 * the prefix length must stay consistent with both lexers, so getState, getCurrentPosition and
 * restore save and reload them together.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.lexer.BladeCustomizedLexer;
import com.jetbrains.php.blade.lexer.BladeLexer;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.highlighter.PhpHighlightingLexer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeInjectingLexer extends DelegateLexer {
  private static final Logger LOG = Logger.getInstance(BladeInjectingLexer.class);
  /**
   * <b>WARNING</b><br/>
   * use this only for debug goals
   */
  private static final boolean FORCE_SYSTEM_OUT_PRINTLN = false;

  @Nullable
  private final Project myProject;
  /**
   * Restarted on a fresh prefixed string for each injected token, so its offsets count from the
   * start of that string, not from the Blade buffer.
   */
  private final Lexer myPhpLexer;

  private boolean isInPhp = false;
  /**
   * Start of the host Blade token in the Blade buffer; zero outside PHP.
   */
  private int phpCodeBeginningOffset = 0;
  /**
   * Length of the injected prefix; PHP offsets below this value fall inside the prefix, not the
   * template text.
   */
  private int phpCodeIgnoredPrefixLength = 0;
  /**
   * End of the host Blade token; PHP token ends are clipped to it.
   */
  private int phpCodeEndOffset = 0;

  /**
   * Text of the latest directive token, passed to the mapping service so a following parameter can
   * be mapped by its directive; cleared whenever PHP is entered or left.
   */
  @Nullable
  private String myLatestDirectiveText;

  public BladeInjectingLexer(@Nullable Project project) {
    super(new BladeLexer(project));
    myProject = project;
    myPhpLexer = new PhpHighlightingLexer();
  }

  /**
   * Example: host token at 40 and prefix length 6, so PHP offset 9 maps to 40 + 9 - 6 = 43.
   */
  private int getBladeOffsetFromPhp(int offsetInPhp) {
    return getBladeOffsetFromPhp(offsetInPhp, phpCodeBeginningOffset, phpCodeIgnoredPrefixLength);
  }

  /**
   * Static so the position snapshot, which holds its own copies of the boundary fields, can use
   * the same conversion.
   */
  private static int getBladeOffsetFromPhp(int offsetInPhp, int phpCodeBeginningOffset, int phpCodeIgnoredPrefixLength) {
    return phpCodeBeginningOffset + offsetInPhp - phpCodeIgnoredPrefixLength;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    // States up to BladeCustomizedLexer.getMaximumState() are plain Blade states; anything larger
    // was packed by getState() while inside injected PHP and is split back into a Blade part
    // (remainder by maximum plus one) and a PHP part (quotient minus one).
    if (initialState <= BladeCustomizedLexer.getMaximumState()) {
      isInPhp = false;
      super.start(buffer, startOffset, endOffset, initialState);
    }
    else {
      isInPhp = true;
      super.start(buffer, startOffset, endOffset, initialState % (BladeCustomizedLexer.getMaximumState() + 1));
      // Resumes the PHP lexer over the same buffer range with the unpacked PHP state, while the
      // Blade delegate gets the unpacked Blade state.
      myPhpLexer.start(buffer, startOffset, endOffset, initialState / (BladeCustomizedLexer.getMaximumState() + 1) - 1);
    }
    // Recomputes the remembered directive from the first token, so a parameter that follows it can
    // still be mapped after a restart.
    updateLatestDirectiveText(myDelegate.getTokenType());
    debug("Started:", true);
  }

  @Override
  public int getState() {
    if (isInPhp) {
      // Packs both lexer states into one int: the PHP state is shifted by one and multiplied by the
      // Blade maximum plus one, so that even PHP state 0 yields a value above the Blade maximum,
      // which start() uses to tell the two modes apart. For example, with a maximum of 10, PHP
      // state 2 and Blade state 3 give 36.
      return (myPhpLexer.getState()  + 1)  * (BladeCustomizedLexer.getMaximumState() + 1) + myDelegate.getState();
    }
    else {
      return myDelegate.getState();
    }
  }

  @Nullable
  @Override
  public IElementType getTokenType() {
    return isInPhp
           ? myPhpLexer.getTokenType()
           : myDelegate.getTokenType();
  }

  @Override
  public int getTokenStart() {
    if (isInPhp) {
      // A PHP token that starts inside the prefix maps before the host token; for example, with
      // the host at 40, prefix length 6 and PHP start 4 it gives 38, which is raised to 40 below.
      final int bladeOffset = getUnvalidatedPhpTokenStart();
      debug("Got token start with offset " + bladeOffset, false);

      assertInLog(bladeOffset <= phpCodeEndOffset);
      return Math.max(bladeOffset, phpCodeBeginningOffset);
    }
    else {
      return myDelegate.getTokenStart();
    }
  }

  private int getUnvalidatedPhpTokenStart() {
    return getBladeOffsetFromPhp(myPhpLexer.getTokenStart());
  }

  @Override
  public int getTokenEnd() {
    if (isInPhp) {
      final int bladeOffset = getUnvalidatedPhpTokenEnd();
      debug("Got token end with offset " + bladeOffset, false);

      // A token that runs into the suffix maps past the host end and is lowered to
      // phpCodeEndOffset below.
      assertInLog(bladeOffset > phpCodeBeginningOffset);
      return Math.min(bladeOffset, phpCodeEndOffset);
    }
    else {
      return myDelegate.getTokenEnd();
    }
  }

  private int getUnvalidatedPhpTokenEnd() {
    return getBladeOffsetFromPhp(myPhpLexer.getTokenEnd());
  }

  @Override
  public void advance() {
    if (isInPhp) {
      advanceInPhp();
    }
    else {
      advanceInBlade();
    }
  }

  private void advanceInBlade() {
    // The Blade delegate moves first; only the token it lands on is checked for injection.
    myDelegate.advance();

    final BladeInjectionInfo injectionInfo;
    {
      IElementType currentTokenType = myDelegate.getTokenType();
      // The mapping is queried with the swapped type from getParsingCompatibleType together with
      // the remembered directive text; a null token type means the end of input, and then no
      // lookup is made.
      injectionInfo =
        currentTokenType != null
        ? BladeInjectionMappingService
          .getInstance(myProject)
          .getInfo(getParsingCompatibleType(currentTokenType), myLatestDirectiveText)
        : null;
    }

    // No injection: the Blade token is emitted as is, and only the directive memory is updated.
    if (injectionInfo == null) {
      updateLatestDirectiveText(myDelegate.getTokenType());
      debug("Advanced in Blade:", true);
      return;
    }

    // The directive has been used for this injection and must not carry over to later tokens.
    myLatestDirectiveText = null;
    debug("Advanced in Blade too far:", true);

    // Must run before the PHP lexer starts, because the offset conversion and debug output read
    // the boundary fields it sets.
    enterPhpPart(injectionInfo);
    {
      // The Blade delegate stays on the host token, so getTokenText still returns the template
      // text being injected.
      final String phpText =
        injectionInfo.getPhpPrefix() + myDelegate.getTokenText() + injectionInfo.getPhpSuffix();
      debug("Advance: moved to php text: " + phpText, false);

      myPhpLexer.start(phpText);
      debug("Advance: started in  PHP. Now", true);

      // Skips PHP tokens that lie wholly within the prefix, that is, those ending at or before its
      // length.
      while (myPhpLexer.getTokenEnd() <= phpCodeIgnoredPrefixLength) {
        myPhpLexer.advance();
        debug("Advanced in PHP a little more to", true);
      }
      // After skipping, the current token must not start past the prefix end; a token that
      // straddles the prefix end is kept, and getTokenStart clamps its start.
      assertInLog(phpCodeIgnoredPrefixLength >= myPhpLexer.getTokenStart());

      if (phpCodeIgnoredPrefixLength > myPhpLexer.getTokenStart()) {
        debug("Php element intersects code border", true);
      }
    }
  }

  /**
   * Swaps each of the listed token types with its element type counterpart in both directions and
   * returns any other type unchanged; the mapping service receives the swapped type.
   */
  private static IElementType getParsingCompatibleType(IElementType type) {
    if (type == BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT) {
      return BladeElementTypes.DIRECTIVE_PARAMETER;
    }
    if (type == BladeElementTypes.DIRECTIVE_PARAMETER) {
      return BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT;
    }
    if (type == BladeTokenTypes.TEXT_BLOCK_CONTENT) {
      return BladeElementTypes.TEXT_BLOCK;
    }
    if (type == BladeElementTypes.TEXT_BLOCK) {
      return BladeTokenTypes.TEXT_BLOCK_CONTENT;
    }
    if (type == BladeTokenTypes.ESCAPED_TEXT_BLOCK_CONTENT) {
      return BladeElementTypes.ESCAPED_TEXT_BLOCK;
    }
    if (type == BladeElementTypes.ESCAPED_TEXT_BLOCK) {
      return BladeTokenTypes.ESCAPED_TEXT_BLOCK_CONTENT;
    }
    if (type == BladeTokenTypes.RAW_TEXT_BLOCK_CONTENT) {
      return BladeElementTypes.RAW_TEXT_BLOCK;
    }
    if (type == BladeElementTypes.RAW_TEXT_BLOCK) {
      return BladeTokenTypes.RAW_TEXT_BLOCK_CONTENT;
    }

    return type;
  }

  private void updateLatestDirectiveText(IElementType currentTokenType) {
    // Whitespace and the directive's opening brace keep the remembered directive, so a parameter
    // after "@name (" is still mapped under that directive; any other token replaces it with its
    // own text if it is a directive, or with null.
    if (currentTokenType != BladeTokenTypes.WHITESPACE && currentTokenType != BladeTokenTypes.DIRECTIVE_LBRACE) {
      myLatestDirectiveText =
        BladeTokenSets.DIRECTIVES.contains(currentTokenType) ? myDelegate.getTokenText() : null;
    }
  }

  /**
   * Called while the Blade delegate still sits on the host token, whose range becomes the bounds
   * for PHP tokens.
   */
  private void enterPhpPart(@NotNull BladeInjectionInfo injectionInfo) {
    isInPhp = true;

    phpCodeBeginningOffset = myDelegate.getTokenStart();
    debug("phpCodeBeginningOffset=" + phpCodeBeginningOffset, false);

    phpCodeEndOffset = myDelegate.getTokenEnd();
    debug("phpCodeEndOffset=" + phpCodeEndOffset, false);

    phpCodeIgnoredPrefixLength = injectionInfo.getPhpPrefix().length();
    debug("phpCodeIgnoredPrefixLength=" + phpCodeIgnoredPrefixLength, false);
  }

  private void advanceInPhp() {
    myPhpLexer.advance();
    debug("First advance in php", true);

    // Unclamped so that crossing the host end can be detected.
    final int phpTokenInBladeEndOffset = getUnvalidatedPhpTokenEnd();
    if (phpTokenInBladeEndOffset >= phpCodeEndOffset) {
      final int phpTokenInBladeStartOffset = getUnvalidatedPhpTokenStart();

      // A non-null token that ends exactly at the host end is still emitted.
      if (phpTokenInBladeEndOffset == phpCodeEndOffset &&
          phpTokenInBladeStartOffset <= phpCodeEndOffset &&
          myPhpLexer.getTokenType() != null) {
        debug("Php code still belongs to us:", true);
      }
      else if (phpTokenInBladeStartOffset < phpCodeEndOffset) {
        debug("Php element intersects code border", true);
      }
      else {
        debug("Advanced in php too far, changed to blade:", true);
        exitPhpPart();
        // The Blade delegate is still on the host token, so this moves past it and may enter PHP
        // again immediately.
        advanceInBlade();
      }
    }
  }

  /**
   * Zeroes the boundaries and forgets the directive so no PHP context leaks into Blade lexing.
   */
  private void exitPhpPart() {
    isInPhp = false;

    phpCodeBeginningOffset = 0;
    phpCodeIgnoredPrefixLength = 0;
    phpCodeEndOffset = 0;
    debug("Left php part", false);

    myLatestDirectiveText = null;
  }

  /**
   * Logs the message; when {@code provideInfo} is set, the current token's language, type, range and text are appended.
   */
  private void debug(@NonNls String message, boolean provideInfo) {
    // Plain messages go straight to the logger; the costly token description is built only when
    // debug logging is enabled.
    if (!provideInfo) {
      LOG.debug(message);
    }
    else if (LOG.isDebugEnabled()) {
      final String lang;
      final String text;
      final String textRange;

      if (isInPhp) {
        lang = "PHP";

        final int start = getUnvalidatedPhpTokenStart();
        final int end = getUnvalidatedPhpTokenEnd();
        text = myPhpLexer.getTokenText();
        // Marks PHP tokens that map outside the host range, such as tokens lying in the prefix or
        // suffix.
        if (start > phpCodeEndOffset || (start == phpCodeEndOffset && end > phpCodeEndOffset)) {
          textRange = "Fully after php element: (" + start + ", " + end + ")";
        }
        else if (end < phpCodeBeginningOffset || (end == phpCodeBeginningOffset && start < phpCodeBeginningOffset)) {
          textRange = "Fully before php element: (" + start + ", " + end + ")";
        }
        else {
          textRange = "(" + start + ", " + end + ")";
        }
      }
      else {
        lang = "Blade";

        int start = myDelegate.getTokenStart();
        int end = myDelegate.getTokenEnd();
        text = myDelegate.getTokenText();
        textRange = "(" + start + ", " + end + ")";
      }

      // Calls itself with provideInfo false, so the assembled message is logged once, without a
      // second lookup.
      debug(message + " " + lang + " " + getTokenType() + " " + textRange + " " + text, false);
    }
  }

  /**
   * Reports a broken offset invariant as a logged error with the buffer and current position
   * instead of throwing, so lexing continues.
   */
  private void assertInLog(boolean assertion) {
    if (!assertion) {
      LOG.error(getBufferSequence() + "\n" + getCurrentPosition());
    }
  }

  @NotNull
  @Override
  public LexerPosition getCurrentPosition() {
    // The snapshot holds both lexers' positions and the boundary fields, so restore can return to
    // a point inside injected PHP.
    return new BladeInjectingLexerPosition(
      (BladeLexer)myDelegate,
      myPhpLexer,
      isInPhp,
      phpCodeBeginningOffset,
      phpCodeEndOffset,
      phpCodeIgnoredPrefixLength,
      myLatestDirectiveText
    );
  }

  @Override
  public void restore(@NotNull LexerPosition position) {
    // Only positions created by this class's getCurrentPosition can be restored; any other kind
    // fails the cast.
    restore((BladeInjectingLexerPosition)position);
  }

  private void restore(@NotNull BladeInjectingLexerPosition position) {
    debug("Restored, before ", true);

    isInPhp = position.isInPhp();

    phpCodeBeginningOffset = position.getPhpCodeBeginningOffset();
    phpCodeEndOffset = position.getPhpCodeEndOffset();
    phpCodeIgnoredPrefixLength = position.getPhpCodeIgnoredPrefixLength();

    myLatestDirectiveText = position.getLatestDirectiveText();
    // Both lexers are restored, since the Blade delegate stays on the host token while PHP is
    // active.
    myDelegate.restore(position.getBladePosition());
    myPhpLexer.restore(position.getPhpPosition());

    debug("Restored, after", true);
  }

  /**
   * Immutable snapshot of the combined lexer; the two inner positions are taken when it is built.
   */
  private static class BladeInjectingLexerPosition implements LexerPosition {
    private final LexerPosition myBladePosition;
    private final LexerPosition myPhpPosition;
    private final boolean isInPhp;
    private final int phpCodeBeginningOffset;
    private final int phpCodeIgnoredPrefixLength;
    private final int phpCodeEndOffset;
    @Nullable
    private final String myLatestDirectiveText;

    private BladeInjectingLexerPosition(BladeLexer bladeLexer,
                                        Lexer phpLexer,
                                        boolean isInPhp,
                                        int phpCodeBeginningOffset,
                                        int phpCodeEndOffset,
                                        int phpCodeIgnoredPrefixLength,
                                        @Nullable String latestDirectiveText) {
      this.phpCodeIgnoredPrefixLength = phpCodeIgnoredPrefixLength;
      this.phpCodeBeginningOffset = phpCodeBeginningOffset;
      this.phpCodeEndOffset = phpCodeEndOffset;

      myBladePosition = bladeLexer.getCurrentPosition();
      myPhpPosition = phpLexer.getCurrentPosition();
      this.isInPhp = isInPhp;
      myLatestDirectiveText = latestDirectiveText;
    }

    @Override
    public int getOffset() {
      if (isInPhp) {
        // Reports the PHP offset converted into Blade buffer coordinates, matching what the outer
        // lexer reports for the same token.
        return getBladeOffsetFromPhp(myPhpPosition.getOffset(), phpCodeBeginningOffset, phpCodeIgnoredPrefixLength);
      }
      return myBladePosition.getOffset();
    }

    @Override
    public int getState() {
      // Returns the raw state of the active lexer, not the packed value of the outer getState.
      return isInPhp
             ? myPhpPosition.getState()
             : myBladePosition.getState();
    }

    public LexerPosition getBladePosition() {
      return myBladePosition;
    }

    public LexerPosition getPhpPosition() {
      return myPhpPosition;
    }

    public boolean isInPhp() {
      return isInPhp;
    }

    public int getPhpCodeBeginningOffset() {
      return phpCodeBeginningOffset;
    }

    public int getPhpCodeIgnoredPrefixLength() {
      return phpCodeIgnoredPrefixLength;
    }

    public int getPhpCodeEndOffset() {
      return phpCodeEndOffset;
    }

    @Nullable
    public String getLatestDirectiveText() {
      return myLatestDirectiveText;
    }

    @Override
    @NonNls
    public String toString() {
      return "BladeInjectingLexerPosition{\n" +
             " myBladePosition=" + toString(myBladePosition) +
             ",\n myPhpPosition=" + toString(myPhpPosition) +
             ",\n isInPhp=" + isInPhp +
             ",\n phpCodeBeginningOffset=" + phpCodeBeginningOffset +
             ",\n phpCodeIgnoredPrefixLength=" + phpCodeIgnoredPrefixLength +
             ",\n phpCodeEndOffset=" + phpCodeEndOffset +
             "\n}";
    }

    @NonNls
    private static String toString(LexerPosition position) {
      // Shows only the offset and state of an inner position, for error logs.
      return "LexerPosition{\n" + " offset=" + position.getOffset() + ",\n state=" + position.getState() + "\n}";
    }
  }
}
