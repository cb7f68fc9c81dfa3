/*
 * Turns a Blade directive's parenthesised argument text into one PHP injection that reads as
 * prefix + first argument + middle part + second argument + suffix. The host text is split at its
 * first two commas into a first and a second segment, and each segment is cut into host ranges
 * that skip parentheses and quotes. The resulting description is cached per host and shared by
 * register, decode and the range conversion. All three walk the ranges in the same order:
 * first-part ranges, then the middle part, then second-part ranges.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.SmartList;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.PhpLanguage;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeInjectInjectionInfo extends BladeInjectionInfo {
  public BladeInjectInjectionInfo() {
    // The prefix and suffix wrap the whole injection, while MY_MIDDLE_PART joins the two arguments
    // and is passed to the static helpers explicitly.
    super("<?php $", "'); ?>", BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
  }

  private static final String MY_MIDDLE_PART = " = app('";
  /**
   * Cache key for each host's parsed InjectionDescription, so the host text is re-split only when
   * the cached value is dropped.
   */
  private static final Key<CachedValue<InjectionDescription>> INJECTION_DESCRIPTION =
    Key.create("BLADE_INJECT_INJECTION_DESCRIPTION");
  /**
   * One character, the opening parenthesis; doDecode refuses any host range that starts before it.
   */
  public static final int BLADE_PREFIX_LENGTH = "(".length();

  public int getBladePrefixLength() {
    return BLADE_PREFIX_LENGTH;
  }

  public int getBladeSuffixLength() {
    return ")".length();
  }

  public boolean isConfigurable() {
    return false;
  }

  @Nullable
  public String getUnmodifiablePresentableDescription() {
    // Lists the three fixed PHP pieces as a quoted tuple, prefix first, then middle part, then
    // suffix.
    return "(\"" + getPhpPrefix() + "\", \"" + MY_MIDDLE_PART + "\", \"" + getPhpSuffix() + "\")";
  }

  @Nullable
  public TextRange convertInjectedRangeToInnerVisible(
    BladePsiLanguageInjectionHost host,
    TextRange injected,
    int length,
    boolean showEmptyBorderIntersections) {
    return doConvertInjectedRangeToInnerVisible(
      getInjectionDescription(host),
      getPhpPrefix(),
      MY_MIDDLE_PART,
      getPhpSuffix(),
      injected,
      length,
      showEmptyBorderIntersections
    );
  }

  @Nullable
  static TextRange doConvertInjectedRangeToInnerVisible(
    @NotNull InjectionDescription description,
    @NotNull String phpPrefix,
    @NotNull String middlePart,
    @NotNull String phpSuffix,
    TextRange injected,
    int length,
    boolean showEmptyBorderIntersections
  ) {
    // Only ranges that reach the end of the PHP prefix and start no later than the start of the
    // PHP suffix can map to host text; `length` is the full injected length.
    if (injected.getEndOffset() >= phpPrefix.length() && injected.getStartOffset() <= length - phpSuffix.length()) {
      if (!showEmptyBorderIntersections &&
          (injected.getEndOffset() == phpPrefix.length() || injected.getStartOffset() == length - phpSuffix.length())) {
        return null;
      }

      // `injectedOffset` tracks where the current host range begins in the injected text, starting
      // right after the prefix and growing by each range's length.
      int injectedOffset = phpPrefix.length();
      for (TextRange range : description.getFirstPartRanges()) {
        TextRange intersection = findIntersection(injected, showEmptyBorderIntersections, injectedOffset, range);
        if (intersection != null) {
          return intersection;
        }
        injectedOffset += range.getLength();
      }

      // The middle part has no host counterpart, so it is skipped before the second-part ranges
      // are walked.
      injectedOffset += middlePart.length();

      // A range ending before the second part starts lies wholly in the middle part and has no
      // visible host text.
      if (injected.getEndOffset() < injectedOffset) {
        return null;
      }
      if (!showEmptyBorderIntersections && injected.getEndOffset() == injectedOffset) {
        return null;
      }

      for (TextRange range : description.getSecondPartRanges()) {
        TextRange intersection = findIntersection(injected, showEmptyBorderIntersections, injectedOffset, range);
        if (intersection != null) {
          return intersection;
        }
        injectedOffset += range.getLength();
      }
      return null;
    }
    return null;
  }

  @Nullable
  private static TextRange findIntersection(TextRange injected, boolean showEmptyBorderIntersections, int injectedOffset, TextRange range) {
    // An injected start sitting exactly at this range's end becomes an empty host range at the
    // range end, so a caret there still maps somewhere.
    if (showEmptyBorderIntersections && injectedOffset + range.getLength() == injected.getStartOffset()) {
      return new TextRange(range.getEndOffset(), range.getEndOffset());
    }

    // The injected start is shifted into host coordinates and the end is clipped to this range.
    // Example: prefix length 7, range [2,3), injected [7,8) gives start 2+7-7=2 and end min(3,
    // 2+8-7)=3, so [2,3).
    if (injectedOffset + range.getLength() > injected.getStartOffset()) {
      return new TextRange((range.getStartOffset() + injected.getStartOffset() - injectedOffset),
                           Math.min(range.getEndOffset(), range.getStartOffset() + injected.getEndOffset() - injectedOffset));
    }
    return null;
  }

  public boolean decode(@NotNull TextRange rangeInsideHost, @NotNull StringBuilder outChars, @NotNull BladePsiLanguageInjectionHost host) {
    return doDecode(getInjectionDescription(host), getBladePrefixLength(), rangeInsideHost, outChars, host);
  }

  static boolean doDecode(
    @NotNull InjectionDescription injectionDescription,
    int bladePrefixLength,
    @NotNull TextRange rangeInsideHost,
    @NotNull StringBuilder outChars,
    @NotNull BladePsiLanguageInjectionHost host) {
    // Ranges that start in the opening parenthesis are rejected outright.
    if (rangeInsideHost.getStartOffset() < bladePrefixLength) return false;

    // Only the first argument range that intersects is used, so a request spanning two ranges is
    // decoded only partly.
    TextRange intersection = injectionDescription.intersect(rangeInsideHost);

    if (intersection != null) {
      outChars.append(intersection.subSequence(host.getText()));
    }
    // Success means the requested range lay wholly inside one argument range; partial text is
    // still appended on failure.
    return rangeInsideHost.equals(intersection);
  }

  @Override
  public void handleContentChange(@NotNull LeafElement content, @NotNull TextRange changeRange, String newContent) {
    super.handleContentChange(content, changeRange, newContent);
  }

  @Override
  public void register(MultiHostRegistrar registrar, BladePsiLanguageInjectionHost host, PsiElement child) {
    InjectionDescription description = getInjectionDescription(host);
    doRegister(description, getPhpPrefix(), MY_MIDDLE_PART, getPhpSuffix(), registrar, host);
  }

  static void doRegister(
    @NotNull InjectionDescription description,
    @NotNull String phpPrefix,
    @NotNull String middlePart,
    @NotNull String phpSuffix,
    MultiHostRegistrar registrar,
    BladePsiLanguageInjectionHost host
  ) {
    List<TextRange> firstPartRanges = description.getFirstPartRanges();
    List<TextRange> secondPartRanges = description.getSecondPartRanges();
    // With no argument text at all, startInjecting is never called, which keeps it paired with
    // doneInjecting.
    if (firstPartRanges.isEmpty() && secondPartRanges.isEmpty()) return;

    registrar.startInjecting(PhpLanguage.INSTANCE);

    if (!firstPartRanges.isEmpty()) {
      for (int i = 0; i < firstPartRanges.size(); i++) {
        TextRange range = firstPartRanges.get(i);
        String suffix = null;
        // The last first-part range carries the middle part as its suffix, plus the PHP suffix too
        // when there is no second argument to close the injection.
        if (i == firstPartRanges.size() - 1) {
          suffix = middlePart;

          if (secondPartRanges.isEmpty()) {
            suffix += phpSuffix;
          }
        }

        registrar.addPlace(i == 0 ? phpPrefix : null, suffix, host, range);
      }
    }

    if (!secondPartRanges.isEmpty()) {
      for (int i = 0; i < secondPartRanges.size(); i++) {
        TextRange range = secondPartRanges.get(i);
        // When the first argument is empty, the first second-part range must supply both the
        // prefix and the middle part so the injected text still begins correctly.
        registrar.addPlace((i == 0 && firstPartRanges.isEmpty()) ? phpPrefix + middlePart : null,
                           i == secondPartRanges.size() - 1 ? phpSuffix : null,
                           host,
                           range);
      }
    }

    registrar.doneInjecting();
  }

  @NotNull
  private static InjectionDescription getInjectionDescription(@NotNull BladePsiLanguageInjectionHost host) {
    // The host itself is the cache dependency, and the final false means the computed value is not
    // tracked for changes of its own.
    return CachedValuesManager.getManager(host.getProject()).getCachedValue(host, INJECTION_DESCRIPTION, () -> {
      return CachedValueProvider.Result.create(createInjectionDescription(host), host);
    }, false);
  }

  private static InjectionDescription createInjectionDescription(@NotNull BladePsiLanguageInjectionHost host) {
    return createFromText(host.getText());
  }

  public static InjectionDescription createFromText(@NotNull String text) {
    return new MyInjectionDescription(text);
  }

  public interface InjectionDescription {
    @NotNull
    List<TextRange> getFirstPartRanges();

    @NotNull
    List<TextRange> getSecondPartRanges();

    @Nullable
    default TextRange intersect(TextRange rangeToIntersect) {
      TextRange range = getIntersectingRange(rangeToIntersect);
      return range == null ? null : range.intersection(rangeToIntersect);
    }

    @Nullable
    default TextRange getIntersectingRange(TextRange rangeToIntersect) {
      for (TextRange range : getFirstPartRanges()) {
        if (!rangeToIntersect.intersects(range)) continue;
        return range;
      }

      for (TextRange range : getSecondPartRanges()) {
        if (!rangeToIntersect.intersects(range)) continue;
        return range;
      }
      return null;
    }
  }

  private static class MyInjectionDescription implements InjectionDescription {
    @NotNull
    private final SmartList<TextRange> firstPartRanges = new SmartList<>();
    @NotNull
    private final SmartList<TextRange> secondPartRanges = new SmartList<>();

    private MyInjectionDescription(String text) {
      // Text after a second comma is ignored; with no comma, the whole text is the first part and
      // the second part stays empty.
      int firstComma = text.indexOf(',');
      int secondComma = firstComma == -1 ? -1 : text.indexOf(',', firstComma + 1);

      createRanges(firstPartRanges, text, 0, firstComma == -1 ? text.length() : firstComma);
      if (firstComma != -1) {
        createRanges(secondPartRanges, text, firstComma + 1, secondComma == -1 ? text.length() : secondComma);
      }
    }

    @Override
    @NotNull
    public List<TextRange> getFirstPartRanges() {
      return firstPartRanges;
    }

    @Override
    @NotNull
    public List<TextRange> getSecondPartRanges() {
      return secondPartRanges;
    }

    private static void createRanges(SmartList<TextRange> ranges, String text, int startOffset, int endOffset) {
      int currentRangeIndex = -1;
      int index = startOffset;
      // Each run of characters that shouldIgnore rejects ends the open range. For "('a', 'B')" the
      // first part gives [2,3), and the second gives [5,6) for the space and [7,8) for B.
      while (index < endOffset) {
        char c = text.charAt(index);

        if (shouldIgnore(c)) {
          tryCloseRange(ranges, currentRangeIndex, index);
          currentRangeIndex = -1;
        }
        else {
          if (currentRangeIndex == -1) {
            currentRangeIndex = index;
          }
        }

        index++;
      }

      // Closes a range still open at the segment end, such as an argument with no closing quote.
      tryCloseRange(ranges, currentRangeIndex, index);
    }

    private static void tryCloseRange(SmartList<TextRange> result, int currentRangeIndex, int index) {
      if (currentRangeIndex == -1) return;

      result.add(new TextRange(currentRangeIndex, index));
    }
  }

  private static boolean shouldIgnore(char c) {
    // Only parentheses and quote marks are skipped; spaces and backslashes stay inside ranges and
    // reach the PHP text.
    return c == '(' || c == ')' || c == '\'' || c == '"';
  }

  @Override
  @NonNls
  public String toString() {
    return "BIInfo{" +
           "prefix='" + getPhpPrefix() + '\'' +
           ", middlePart='" + MY_MIDDLE_PART + '\'' +
           ", suffix='" + getPhpSuffix() + "\\}";
  }
}
