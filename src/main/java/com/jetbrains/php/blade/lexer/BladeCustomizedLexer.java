/*
 * Splits a Blade template into tokens for the IDE, interleaving HTML text, Blade directives and
 * their parameters, comments, configurable text blocks and embedded PHP. All reads are lazy: each
 * public getter calls locateToken, which computes one token from the current offset and the State
 * chosen by the previous token, then stores the next State. In the initial state, a list of
 * Matcher objects each report a match length at the current offset; the longest wins and its apply
 * switches flags and the next state. Inside PHP, a PhpLexer shares the buffer and keeps its own
 * position in step with this lexer's offsets. The integer state given to the platform packs the
 * State code with the PHP and non-HTML flags.
 */
package com.jetbrains.php.blade.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.util.text.CharArrayUtil;
import com.jetbrains.php.blade.injection.BladeInjectionInfo;
import com.jetbrains.php.blade.injection.BladeInjectionMappingService;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.lexer.PhpLexer;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeCustomizedLexer extends LexerBase {

  private static final Logger LOG = Logger.getInstance(BladeCustomizedLexer.class);

  private final static int IN_PHP_STATE_CONSTANT;
  private final static int NOT_IN_HTML_STATE_CONSTANT;

  private final static int MAX_STATE_CONSTANT;

  static {
    // The flag offsets are derived from the largest enum code, so adding a State with a higher
    // code moves both constants automatically.
    int max = 0;
    for (State state : State.values()) {
      max = Math.max(max, state.code);
    }
    IN_PHP_STATE_CONSTANT = (max + 1); // 13
    // Decoding in start checks the non-HTML flag first, so its offset must be larger than any
    // State code plus the PHP offset.
    NOT_IN_HTML_STATE_CONSTANT = IN_PHP_STATE_CONSTANT * 2;

    // With the current codes this is 12 + 13 + 26 = 51, the highest value getState can return.
    MAX_STATE_CONSTANT = max + IN_PHP_STATE_CONSTANT + NOT_IN_HTML_STATE_CONSTANT;
  }

  /**
   * Codes are all even and fit below IN_PHP_STATE_CONSTANT; the flag offsets are added on top, so
   * each code must stay unique and below that constant for decoding to round-trip.
   */
  private enum State {
    YYINITIAL(0),
    TEXT_BLOCK(2),
    ESCAPED_TEXT_BLOCK(4),
    RAW_TEXT_BLOCK(6),
    AFTER_DIRECTIVE(8), // first one after a directive is whitespace
    IN_DIRECTIVE_PARAMETERS(10),
    AFTER_PHP_DIRECTIVE(12);

    public int getCode() {
      return code;
    }

    private final int code;

    State(int code) {
      this.code = code;
    }

    /**
     * Looks up the enum by its code; initialCode is the undecoded state, used only in the error
     * message, and an unknown code both logs and throws.
     */
    static State getByCode(int code, int initialCode) throws IllegalStateException {
      for (State state : State.values()) {
        if (code == state.code) {
          return state;
        }
      }
      LOG.error("Unexpected code " + code + ", initial code " + initialCode);
      throw new IllegalStateException("Unexpected code " + code + ", initial code " + initialCode);
    }
  }

  /**
   * Builds a lexer from the project's Blade settings: the three start/end delimiter pairs come
   * from the service state, and the directive names from the directive map keys.
   */
  public static BladeCustomizedLexer newInstance(@Nullable Project project) {
    BladeInjectionMappingService service = BladeInjectionMappingService.getInstance(project);

    BladeInjectionMappingService.BladeState state = service.getState();

    return new BladeCustomizedLexer(state.getTextBlockStart(), state.getTextBlockEnd(),
                                    state.getRawTextBlockStart(), state.getRawTextBlockEnd(),
                                    state.getEscapedTextBlockStart(), state.getEscapedTextBlockEnd(),
                                    service.getDirectiveInfos()
    );
  }

  /**
   * match returns the number of characters matched at the current token start, or a non-positive
   * value for no match. apply runs only for the winning matcher, after myTokenEnd is already set,
   * and must set myTokenType. registerHtmlStopChars adds every character that can begin a match.
   */
  private interface Matcher {
    int match();
    void apply(int length);
    void registerHtmlStopChars(Collection<Character> chars);
  }

  private final Matcher[] myInitialMatchers;
  /**
   * First characters of every matcher prefix; a plain HTML text run ends before any of them so the
   * matchers get a chance at that offset.
   */
  private final char[] myHtmlStopChars;

  private final String myTextBlockEndDelimiter;
  private final String myRawTextBlockEndDelimiter;
  private final String myEscapedTextBlockEndDelimiter;

  protected CharSequence myBuffer;
  private int myBufferEnd;

  private State myState;
  private State myNextState;

  private IElementType myTokenType;
  protected int myTokenStart;
  /**
   * A null myTokenType means the current token has not been computed yet; locateToken fills it and
   * advance clears it.
   */
  private int myTokenEnd;

  private boolean inPhp;

  private boolean insideHtmlText; // plain HTML text is being lexed, whitespace is not emitted separately

  /**
   * Nesting depth of parentheses inside directive parameters; reset to zero when a directive's
   * parameter list begins.
   */
  private int directiveParenCounter;
  /**
   * Replaced on each startPhpPart; only meaningful while inPhp is true, and its token end must
   * match this lexer's token start between tokens.
   */
  private PhpLexer myPhpLexer;

  private BladeCustomizedLexer(@Nullable String textBlockStartDelimiter,
                               @Nullable String textBlockEndDelimiter,
                               @Nullable String rawTextBlockStartDelimiter,
                               @Nullable String rawTextBlockEndDelimiter,
                               @Nullable String escapedTextBlockStartDelimiter,
                               @Nullable String escapedTextBlockEndDelimiter,
                               Map<String, BladeInjectionInfo> directiveInfos) {
    myTextBlockEndDelimiter = textBlockEndDelimiter;
    myRawTextBlockEndDelimiter = rawTextBlockEndDelimiter;
    myEscapedTextBlockEndDelimiter = escapedTextBlockEndDelimiter;

    List<Matcher> matchers = new ArrayList<>();
    matchers.add(new CommentMatcher());
    matchers.add(new PhpBeginningMatcher());
    matchers.add(new PhpFinalMatcher());
    // Directive names are lowercased with the English locale, and DirectiveMatcher lowercases the
    // text it finds the same way, so the lookup ignores case without locale surprises.
    Set<String> directives = new HashSet<>();
    for (String directive : directiveInfos.keySet()) {
      directives.add(directive.toLowerCase(Locale.ENGLISH));
    }
    matchers.add(new DirectiveMatcher(directives));

    // Each text block matcher is inserted at the front, and only when both its delimiters are
    // non-blank, giving the final order raw, escaped, plain, comment, PHP start, PHP end,
    // directive. Because handleInitial keeps the first matcher on equal lengths, this order
    // decides ties.
    if (isMatcherReasonable(textBlockStartDelimiter, textBlockEndDelimiter)) {
      matchers.add(0, new SomeTextBlockMatcher(textBlockStartDelimiter, BladeTokenTypes.TEXT_BLOCK_START, State.TEXT_BLOCK));
    }
    if (isMatcherReasonable(escapedTextBlockStartDelimiter, escapedTextBlockEndDelimiter)) {
      matchers.add(0, new SomeTextBlockMatcher(escapedTextBlockStartDelimiter, BladeTokenTypes.ESCAPED_TEXT_BLOCK_START,
                                               State.ESCAPED_TEXT_BLOCK));
    }
    if (isMatcherReasonable(rawTextBlockStartDelimiter, rawTextBlockEndDelimiter)) {
      matchers.add(0, new SomeTextBlockMatcher(rawTextBlockStartDelimiter, BladeTokenTypes.RAW_TEXT_BLOCK_START, State.RAW_TEXT_BLOCK));
    }

    myInitialMatchers = matchers.toArray(new Matcher[0]);

    // A set removes duplicate first characters; the array form keeps the per-character check in
    // isSuspiciousChar a simple loop.
    Set<Character> htmlStopChars = new HashSet<>();
    for (Matcher matcher : myInitialMatchers) {
      matcher.registerHtmlStopChars(htmlStopChars);
    }
    myHtmlStopChars = new char[htmlStopChars.size()];
    int i = 0;
    for (Character aChar : htmlStopChars) {
      myHtmlStopChars[i] = aChar;
      i++;
    }
  }

  private static boolean isMatcherReasonable(@Nullable String start, @Nullable String end) {
    return isDelimiterReasonable(start) && isDelimiterReasonable(end);
  }

  /**
   * Rejects null, empty and whitespace-only delimiters.
   */
  public static boolean isDelimiterReasonable(@Nullable String delimiter) {
    return !StringUtil.isEmptyOrSpaces(delimiter);
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myTokenType = null;
    myTokenStart = startOffset;
    myTokenEnd = startOffset;
    myBufferEnd = endOffset;

    int state = initialState;

    // Unpacks the state from getState in reverse: for 49, subtracting 26 clears insideHtmlText and
    // leaves 23, subtracting 13 enters PHP and leaves 10, which is IN_DIRECTIVE_PARAMETERS.
    if (initialState >= NOT_IN_HTML_STATE_CONSTANT) {
      insideHtmlText = false;
      initialState -= NOT_IN_HTML_STATE_CONSTANT;
    }
    else {
      insideHtmlText = true;
    }

    if (initialState >= IN_PHP_STATE_CONSTANT) {
      // myTokenStart is already set to startOffset, so the new PHP lexer starts at the restart
      // point.
      startPhpPart();
      initialState -= IN_PHP_STATE_CONSTANT;
    }
    else {
      inPhp = false;
    }

    myState = State.getByCode(initialState, state);
    myNextState = myState;
  }

  @Override
  public int getState() {
    // Forces the current token to be computed so the result reflects the State that token started
    // in, combined with the flags as the token left them.
    if (myTokenType == null) {
      locateToken();
      if (myTokenStart < myBufferEnd) {
        LOG.assertTrue(myTokenType != null);
        LOG.assertTrue(myState != null);
      }
    }

    // Example: IN_DIRECTIVE_PARAMETERS (10), outside HTML text (+26) and in PHP (+13) gives 49.
    int state = myState.getCode();
    if (!insideHtmlText) {
      state += NOT_IN_HTML_STATE_CONSTANT;
    }
    if (inPhp) {
      state += IN_PHP_STATE_CONSTANT;
    }
    return state;
  }

  public static int getMaximumState() {
    return MAX_STATE_CONSTANT;
  }

  @Override
  @Nullable
  public IElementType getTokenType() {
    if (myTokenType == null) {
      locateToken();
    }
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    if (myTokenType == null) {
      locateToken();
    }
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    if (myTokenType == null) {
      locateToken();
    }
    return myTokenEnd;
  }

  @Override
  public void advance() {
    if (myTokenType == null) {
      locateToken();
    }
    myTokenType = null;
  }

  @NotNull
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myBufferEnd;
  }

  protected void locateToken() {
    if (myTokenType != null) {
      return;
    }
    // The new token begins where the last one ended; at or past the end of the range the type
    // stays null, which marks the end of input.
    myTokenStart = myTokenEnd;
    if (myTokenStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }

    // Commits the state the previous token selected.
    myState = myNextState;

    switch (myState) {
      case YYINITIAL:
        if (handleInitial()) {
          return;
        }
        break;
      // These cases are reached only when the block's start matcher exists, which requires a
      // non-blank end delimiter; with a blank one, control falls through into the next case.
      case ESCAPED_TEXT_BLOCK:
        if (isDelimiterReasonable(myEscapedTextBlockEndDelimiter)) {
          matchInTextBlock(myEscapedTextBlockEndDelimiter,
                           BladeTokenTypes.ESCAPED_TEXT_BLOCK_CONTENT,
                           BladeTokenTypes.ESCAPED_TEXT_BLOCK_END);
          return;
        }
      case TEXT_BLOCK:
        if (isDelimiterReasonable(myTextBlockEndDelimiter)) {
          matchInTextBlock(myTextBlockEndDelimiter,
                           BladeTokenTypes.TEXT_BLOCK_CONTENT,
                           BladeTokenTypes.TEXT_BLOCK_END);
          return;
        }
      case RAW_TEXT_BLOCK:
        if (isDelimiterReasonable(myRawTextBlockEndDelimiter)) {
          matchInTextBlock(myRawTextBlockEndDelimiter,
                           BladeTokenTypes.RAW_TEXT_BLOCK_CONTENT,
                           BladeTokenTypes.RAW_TEXT_BLOCK_END);
          return;
        }
      case AFTER_DIRECTIVE:
        if (handleAfterDirective()) {
          return;
        }
        break;
      case AFTER_PHP_DIRECTIVE:
        // handleAfterDirective detects the parenthesised form; when no parenthesis follows, its
        // token and next state are overwritten by restoring AFTER_PHP_DIRECTIVE and calling
        // handleAfterPhpDirective.
        handleAfterDirective(); // maybe whitespace/parens are followed
        if (myNextState == State.IN_DIRECTIVE_PARAMETERS) {
          return;
        }
        myNextState = State.AFTER_PHP_DIRECTIVE;
        if (handleAfterPhpDirective()) {
          return;
        }
        break;
      case IN_DIRECTIVE_PARAMETERS:
        if (handleInDirectiveParameters()) {
          return;
        }
        break;
      default:
        break;
    }

    // Fallback when no handler produced a token: one bad character, after which lexing restarts in
    // the initial state.
    myTokenEnd = myTokenStart + 1;
    myTokenType = BladeTokenTypes.BAD_CHARACTER;
    myNextState = State.YYINITIAL;
  }

  private boolean handleInitial() {
    int bestLength = 0;
    Matcher bestMatcher = null;

    // The PHP lexer normally advances only under the conditions in advancePhpLexer; if its token
    // end moved, that PHP token is used directly and no matcher runs.
    if (inPhp) {
      // continue with the PHP lexer if it still has a token here
      int currentTokenEnd = myPhpLexer.getTokenEnd();
      advancePhpLexer(myPhpLexer, false, true);
      if (currentTokenEnd != myPhpLexer.getTokenEnd()) {
        return setMatchBasedOnPhpLexer();
      }
    }

    for (Matcher matcher : myInitialMatchers) {
      int length = matcher.match();
      // Strict comparison keeps the earliest matcher on equal lengths and ignores any non-positive
      // result.
      if (length > bestLength) {
        bestLength = length;
        bestMatcher = matcher;
      }
    }
    if (bestMatcher == null) {
      if (inPhp) {
        advancePhpLexer(myPhpLexer, true, true);
        return setMatchBasedOnPhpLexer();
      }
      // Outside HTML text each whitespace character is its own token; the first other character
      // switches back to HTML text mode.
      if (!inPhp && !insideHtmlText) {
        char firstChar = myBuffer.charAt(myTokenStart);
        if (firstChar == ' ' || firstChar == '\n' || firstChar == '\r' || firstChar == '\t') {
          // single whitespace character as its own token
          return setMatch(myTokenStart + 1, BladeTokenTypes.WHITESPACE);
        }

        insideHtmlText = true;
      }
      if (!inPhp && insideHtmlText) {
        int offset = myTokenStart;
        while (offset < myBufferEnd && !isSuspiciousChar(myBuffer.charAt(offset))) {
          offset++;
        }
        if (offset > myTokenStart) {
          return setMatch(offset, BladeTokenTypes.TEMPLATE_HTML_TEXT);
        }
      }

      return setMatch(myTokenStart + 1, inPhp ? BladeTokenTypes.TEMPLATE_PHP_TEXT : BladeTokenTypes.TEMPLATE_HTML_TEXT);
    }
    // myTokenEnd must be set before apply, since DirectiveMatcher.apply reads the token text from
    // it.
    myTokenEnd = myTokenStart + bestLength;
    bestMatcher.apply(bestLength);
    return true;
  }

  private boolean isSuspiciousChar(char c) {
    for (char aChar : myHtmlStopChars) {
      if (aChar == c) {
        return true;
      }
    }
    return false;
  }

  private boolean setMatchBasedOnPhpLexer() {
    IElementType type = myPhpLexer.getTokenType();
    // An HTML token from the PHP lexer ends the PHP part and is reported as template HTML; a
    // closing tag ends it too but still counts as PHP text.
    if (type == PhpTokenTypes.HTML) {
      finishPhpPart();
      insideHtmlText = true;

      return setMatch(myPhpLexer.getTokenEnd(), BladeTokenTypes.TEMPLATE_HTML_TEXT);
    }
    if (type == PhpTokenTypes.PHP_CLOSING_TAG) {
      finishPhpPart();
    }
    return setMatch(myPhpLexer.getTokenEnd(), BladeTokenTypes.TEMPLATE_PHP_TEXT);
  }

  private void startPhpPart() {
    inPhp = true;
    myPhpLexer = initializePhpLexerFromCurrentState();
  }

  /**
   * The new lexer covers the rest of the buffer from the current token start.
   */
  private PhpLexer initializePhpLexerFromCurrentState() {
    PhpLexer lexer = new PhpLexer(false);
    lexer.start(myBuffer, myTokenStart, myBufferEnd);
    return lexer;
  }

  private void finishPhpPart() {
    inPhp = false;
  }

  private void advancePhpLexer(PhpLexer phpLexer, boolean atLeastOnce, boolean validateStateFromTheEnd) {
    // Checks that the PHP lexer and this lexer agree on the current offset; the PHP lexer's end is
    // compared when continuing and its start when it was just created. A mismatch is logged with
    // the whole buffer attached, and lexing continues.
    if (myTokenStart != (validateStateFromTheEnd ? phpLexer.getTokenEnd() : phpLexer.getTokenStart())) {
      LOG.error("Blade lexing problem. Please report the problem to JetBrains with the file attached.",
                new Throwable(),
                new Attachment("problem.blade.php", myBuffer.subSequence(0, myBufferEnd).toString()));
    }

    // Without atLeastOnce, the PHP lexer moves only when isPhpLexerStateUnresetable holds.
    if (atLeastOnce || isPhpLexerStateUnresetable(phpLexer)) {
      phpLexer.advance();
    }
  }

  /**
   * True when the delegate state is odd, is not 3, and the PHP lexer has not reached its buffer
   * end.
   */
  private static boolean isPhpLexerStateUnresetable(PhpLexer lexer) {
    int state = lexer.getDelegate().getState();
    return
      state != 3
      && (state % 2 == 1) // odd delegate states
      && lexer.getTokenEnd() < lexer.getBufferEnd();
  }

  private boolean handleInDirectiveParameters() {
    int offset = myTokenStart;
    char c = myBuffer.charAt(offset);
    // Example "(a(b))": the first '(' raises the depth to 1 and is the left brace, the inner '('
    // and first ')' are content, and the last ')' drops the depth to 0, emits the right brace and
    // returns to the initial state.
    if (c == '(') {
      ++directiveParenCounter;
      if (directiveParenCounter == 1) {
        return setMatch(offset + 1, BladeTokenTypes.DIRECTIVE_LBRACE);
      }
      return setMatch(offset + 1, BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
    }
    if (c == ')') {
      --directiveParenCounter;
      // A ')' directly after a directive makes the depth -1, which this branch also treats as the
      // closing brace.
      if (directiveParenCounter <= 0) {
        myNextState = State.YYINITIAL;
        return setMatch(offset + 1, BladeTokenTypes.DIRECTIVE_RBRACE);
      }
      else {
        return setMatch(offset + 1, BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
      }
    }

    // Any run of non-parenthesis characters, quotes included, becomes one content token ending
    // before the next parenthesis or at the range end.
    while (true) {
      ++offset;
      if (offset < myBufferEnd) {
        c = myBuffer.charAt(offset);
        if (c == '(' || c == ')') {
          break;
        }
      }
      else {
        break;
      }
    }

    return setMatch(offset, BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
  }

  private boolean handleAfterDirective() {
    int offset = myTokenStart;
    char c;
    // Scans past whitespace, leaving c at the first other character and offset one past it.
    do {
      c = myBuffer.charAt(offset);
      offset++;
    }
    while (offset < myBufferEnd && Character.isWhitespace(c));

    // A ')' also opens parameter mode here, with the depth reset for the new list.
    if (c == '(' || c == ')') {
      myNextState = State.IN_DIRECTIVE_PARAMETERS;
      directiveParenCounter = 0;
    }
    else {
      myNextState = State.YYINITIAL;
    }
    // The token stops before the first non-whitespace character, so it is empty when none precedes
    // it; only when the range ends in whitespace does it run to the end.
    return setMatch(offset == myBufferEnd && Character.isWhitespace(c) ? offset : offset - 1, BladeTokenTypes.WHITESPACE);
  }

  private boolean handleAfterPhpDirective() {
    int offset = myTokenStart;
    while (offset < myBufferEnd && Character.isWhitespace(myBuffer.charAt(offset))) {
      offset++;
    }
    if (offset > myTokenStart) {
      return setMatch(offset, BladeTokenTypes.WHITESPACE);
    }

    while (offset < myBufferEnd && !bufferMatches(offset, "@endphp")) {
      offset++;
    }
    // The offset did not move, so "@endphp" starts here and the initial state must lex it; the
    // directive matcher then sets the next state.
    if (offset == myTokenStart) {
      // this is a sequence starting with `@endphp`
      myState = State.YYINITIAL;
      // we would like to act like we are in initial state
      return handleInitial();
    }

    if (bufferMatches(offset, "@endphp")) {
      // '   @endphp'
      while (offset > myTokenStart && Character.isWhitespace(myBuffer.charAt(offset - 1))) {
        offset--;
      }
    }

    // Content also ends at the range end when no "@endphp" follows.
    myNextState = State.YYINITIAL;
    return setMatch(offset, BladeTokenTypes.PHP_DIRECTIVE_CONTENT);
  }

  private boolean bufferMatches(int offset, String text) {
    // The length check comes first, so the loop never reads past myBufferEnd.
    if (offset > myBufferEnd - text.length()) {
      return false;
    }

    for (int i = 0; i < text.length(); i++) {
      if (myBuffer.charAt(offset + i) != text.charAt(i)) {
        return false;
      }
    }

    return true;
  }

  private void matchInTextBlock(String endDelimiter, IElementType contentType, IElementType endType) {
    // At the end delimiter the block closes and lexing returns to the initial state; otherwise the
    // state stays, so content and end tokens alternate until the delimiter appears.
    if (CharArrayUtil.regionMatches(myBuffer, myTokenStart, myBufferEnd, endDelimiter)) {
      setMatch(myTokenStart + endDelimiter.length(), endType);
      myNextState = State.YYINITIAL;
      return;
    }

    // Scanning starts one past the token start, so content is never empty; with no end delimiter
    // it runs to the range end.
    int offset = myTokenStart + 1;
    while (offset < myBufferEnd && !CharArrayUtil.regionMatches(myBuffer, offset, myBufferEnd, endDelimiter)) {
      offset++;
    }

    setMatch(offset, contentType);
  }

  private boolean setMatch(int offset, IElementType type) {
    myTokenEnd = offset;
    myTokenType = type;
    return true;
  }

  private class SomeTextBlockMatcher implements Matcher {
    private final String prefix;
    private final IElementType type;
    private final State newState;

    private SomeTextBlockMatcher(String prefix, IElementType type, State newState) {
      this.prefix = prefix;
      this.type = type;
      this.newState = newState;
    }

    public int match() {
      if (CharArrayUtil.regionMatches(myBuffer, myTokenStart, myBufferEnd, prefix)) {
        // A start delimiter right after '@' is not a block start, so "@" followed by the delimiter
        // falls through to other matchers.
        if (myTokenStart > 0 && myBuffer.charAt(myTokenStart - 1) == '@') {
          return -1;
        }
        return prefix.length();
      }
      return -1;
    }

    public void apply(int length) {
      // Any block start leaves PHP and HTML text mode; the next state becomes the block's own
      // state.
      finishPhpPart();
      insideHtmlText = false;
      myNextState = newState;
      myTokenType = type;
    }

    @Override
    public void registerHtmlStopChars(Collection<Character> chars) {
      chars.add(prefix.charAt(0));
    }
  }

  private class DirectiveMatcher implements Matcher {
    private final Set<String> myDirectives;

    private DirectiveMatcher(Set<String> directives) {
      this.myDirectives = directives;
    }

    public int match() {
      // Collects '@' plus following ASCII letters and hyphens, stopping before the first other
      // character or at the range end; for "@if(" the text is "@if", length 3.
      int offset = myTokenStart;
      char c = myBuffer.charAt(offset);
      if (c != '@') {
        return -1;
      }
      do {
        offset++;
        if (offset >= myBufferEnd) {
          break;
        }
        c = myBuffer.charAt(offset);
      } while ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-');

      if (offset > myTokenStart) {
        String directiveText = myBuffer.subSequence(myTokenStart, offset).toString();
        // The collected text, '@' included, must be in the configured set in lowercase, otherwise
        // no match.
        if (!myDirectives.contains(directiveText.toLowerCase(Locale.ENGLISH))) {
          return -1;
        }
      }
      return offset - myTokenStart;
    }

    public void apply(int length) {
      String directiveText = myBuffer.subSequence(myTokenStart, myTokenEnd).toString();
      finishPhpPart();
      insideHtmlText = false;
      IElementType result = BladeTokenSets.getDirectiveType(directiveText);
      // The PHP directive gets its own after-state so its body is lexed as PHP directive content;
      // every other directive expects optional whitespace and parameters.
      if (result == BladeTokenTypes.PHP_DIRECTIVE) {
        myNextState = State.AFTER_PHP_DIRECTIVE;
      }
      else {
        myNextState = State.AFTER_DIRECTIVE;
      }
      // Text that the configured set accepts but the token sets do not know becomes a custom
      // directive.
      myTokenType = result == null ? BladeTokenTypes.CUSTOM_DIRECTIVE : result;
    }

    @Override
    public void registerHtmlStopChars(Collection<Character> chars) {
      chars.add('@');
    }
  }

  private class PhpBeginningMatcher implements Matcher {
    private final String[] parts = new String[]{"<?=", "<%=", "<?"};

    /**
     * Any listed opener triggers a throwaway PHP lexer from this offset, advanced once, to measure
     * the first PHP token; the listed string only gates the check.
     */
    public int match() {
      for (String part : parts) {
        if (CharArrayUtil.regionMatches(myBuffer, myTokenStart, myBufferEnd, part)) {
          PhpLexer phpLexer = initializePhpLexerFromCurrentState();
          int start = myTokenStart;
          advancePhpLexer(phpLexer, true, false);
          return phpLexer.getTokenEnd() - start;
        }
      }

      return -1;
    }

    public void apply(int length) {
      // Creates the lasting PHP lexer and advances it to the same token that match measured, so it
      // stays in step.
      startPhpPart();
      advancePhpLexer(myPhpLexer, true, false);
      insideHtmlText = false;
      myTokenType = BladeTokenTypes.TEMPLATE_PHP_TEXT;
    }

    @Override
    public void registerHtmlStopChars(Collection<Character> chars) {
      for (String part : parts) {
        chars.add(part.charAt(0));
      }
    }
  }

  private class PhpFinalMatcher implements Matcher {

    @NonNls
    private final String[] parts = new String[]{"?>", "__halt_compiler();", "%>"};

    public int match() {
      for (String part : parts) {
        if (CharArrayUtil.regionMatches(myBuffer, myTokenStart, myBufferEnd, part)) {
          return part.length();
        }
      }
      return -1;
    }

    public void apply(int length) {
      // Outside PHP the closing markers are plain HTML text and no flags change.
      if (inPhp) {
        finishPhpPart();
        insideHtmlText = false;
        myTokenType = BladeTokenTypes.TEMPLATE_PHP_TEXT;
      }
      else {
        myTokenType = BladeTokenTypes.TEMPLATE_HTML_TEXT;
      }
    }

    @Override
    public void registerHtmlStopChars(Collection<Character> chars) {
      for (String part : parts) {
        chars.add(part.charAt(0));
      }
    }
  }

  private class CommentMatcher implements Matcher {
    public static final String START_DELIMITER = "{{--";

    /**
     * Example "{{-- a --}}" returns 11; an unclosed comment runs to the range end.
     */
    public int match() {
      int offset = myTokenStart;
      String startDelimiter = START_DELIMITER;
      String endDelimiter = "--}}";
      if (CharArrayUtil.regionMatches(myBuffer, offset, myBufferEnd, startDelimiter)) {
        offset += startDelimiter.length();

        char firstCharInSuffix = endDelimiter.charAt(0);

        while (offset < myBufferEnd) {
          char c = myBuffer.charAt(offset);
          // The full end delimiter is compared only where its first character occurs.
          if (c == firstCharInSuffix) {
            if (CharArrayUtil.regionMatches(myBuffer, offset, myBufferEnd, endDelimiter)) {
              return (offset + endDelimiter.length()) - myTokenStart;
            }
          }
          offset++;
        }

        return myBufferEnd - myTokenStart;
      }
      return -1;
    }

    public void apply(int length) {
      finishPhpPart();
      insideHtmlText = false;
      myTokenType = BladeTokenTypes.COMMENT;
    }

    @Override
    public void registerHtmlStopChars(Collection<Character> chars) {
      chars.add(START_DELIMITER.charAt(0));
    }
  }
}
