/*
 * Describes how one kind of Blade host text is injected as PHP: the host range is wrapped in a PHP
 * prefix and suffix and registered with the injection registrar. The Blade prefix and suffix
 * lengths let ranges in the injected text be mapped back to visible host text. decode,
 * getOffsetInHost and handleContentChange translate text and offsets between the host and its
 * injected form. Subclasses supply the two Blade border lengths.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.PhpLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BladeInjectionInfo {
  @NotNull
  @NonNls
  private final String myPhpPrefix;
  @NotNull
  @NonNls
  private final String myPhpSuffix;
  @NotNull
  private final IElementType myContentType;

  /**
   * Directive parameters count one character of Blade text on each side of the content, so mapped
   * ranges are shifted by one.
   */
  public static BladeInjectionInfo createForDirective(@NotNull @NonNls String phpPrefix, @NotNull @NonNls String phpSuffix) {
    return new BladeInjectionInfo(phpPrefix, phpSuffix, BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT) {
      @Override
      public int getBladePrefixLength() {
        return 1;
      }

      @Override
      public int getBladeSuffixLength() {
        return 1;
      }
    };
  }

  public BladeInjectionInfo(@NotNull @NonNls String phpPrefix, @NotNull @NonNls String phpSuffix, @NotNull IElementType contentType) {
    myPhpPrefix = phpPrefix;
    myPhpSuffix = phpSuffix;
    myContentType = contentType;
  }

  @NotNull
  public String getPhpPrefix() {
    return myPhpPrefix;
  }

  @NotNull
  public String getPhpSuffix() {
    return myPhpSuffix;
  }

  public boolean isConfigurable() {
    return true;
  }

  public abstract int getBladePrefixLength();

  public abstract int getBladeSuffixLength();

  @NotNull
  public IElementType getContentType() {
    return myContentType;
  }

  @Nullable
  public String getUnmodifiablePresentableDescription() {
    return null;
  }

  /**
   * Maps a range in the injected PHP text (prefix, content and suffix, with total size length) to
   * host-visible offsets. It returns null when the range lies wholly inside the prefix or suffix,
   * or, unless showEmptyBorderIntersections is set, merely touches them. Otherwise the range is
   * clipped to the content and shifted by the Blade prefix length. Example: PHP prefix length 6,
   * suffix length 1, length 20 and Blade prefix 1 turn injected [8,12] into start 2 and end
   * min(6,13)=6, giving [3,7].
   */
  @Nullable
  public TextRange convertInjectedRangeToInnerVisible(BladePsiLanguageInjectionHost host, TextRange injected, int length,
                                                      boolean showEmptyBorderIntersections) {
    if (injected.getEndOffset() < getPhpPrefix().length() || injected.getStartOffset() > length - getPhpSuffix().length()) {
      return null;
    }
    else if (!showEmptyBorderIntersections &&
             (injected.getEndOffset() == getPhpPrefix().length() || injected.getStartOffset() == length - getPhpSuffix().length())) {
      return null;
    }

    int start = Math.max(injected.getStartOffset() - getPhpPrefix().length(), 0);
    int end = Math.min(injected.getEndOffset() - getPhpPrefix().length(), length - getPhpSuffix().length() - getPhpPrefix().length());
    return TextRange.create(getBladePrefixLength() + start, getBladePrefixLength() + end);
  }

  /**
   * Copies the part of rangeInsideHost that lies within the host text, with no unescaping, so ends
   * past the text are clipped rather than throwing; it always reports success.
   */
  public boolean decode(@NotNull final TextRange rangeInsideHost, @NotNull final StringBuilder outChars, @NotNull BladePsiLanguageInjectionHost host) {
    final String text = host.getText();
    final TextRange intersection = rangeInsideHost.intersection(new TextRange(0, text.length()));
    if (intersection != null) {
      outChars.append(intersection.substring(text));
    }
    return true;
  }

  /**
   * changeRange is in the parent's offsets, and newContent is taken to span it exactly. The part
   * of newContent outside this leaf is cut off, and the untouched head and tail of the old leaf
   * text are kept. Example: a leaf at [10,20] and a change [5,15] with ten new characters give the
   * intersection [10,15]; the last five new characters are kept and the old leaf text from index 5
   * on is appended.
   */
  public void handleContentChange(@NotNull final LeafElement content, @NotNull final TextRange changeRange, final String newContent) {
    final int startOffsetInParent = content.getStartOffsetInParent();
    TextRange contentRange = new TextRange(startOffsetInParent, startOffsetInParent + content.getTextLength());
    final TextRange intersection = changeRange.intersection(contentRange);
    if (intersection == null) {
      return;
    }

    String newText = newContent;
    if (intersection.getStartOffset() > changeRange.getStartOffset()) {
      newText = newText.substring(intersection.getStartOffset() - changeRange.getStartOffset());
    }
    if (intersection.getEndOffset() < changeRange.getEndOffset()) {
      newText = newText.substring(0, newText.length() - changeRange.getEndOffset() + intersection.getEndOffset());
    }

    final String oldContentText = content.getText();

    if (intersection.getStartOffset() > contentRange.getStartOffset()) {
      newText = oldContentText.substring(0, intersection.getStartOffset() - contentRange.getStartOffset()) + newText;
    }
    if (intersection.getEndOffset() < contentRange.getEndOffset()) {
      newText = newText + oldContentText.substring(oldContentText.length() - contentRange.getEndOffset() + intersection.getEndOffset());
    }

    content.replaceWithText(newText);
  }

  /**
   * Returns -1 when the shifted offset falls before 0 or past the range end; the end offset itself
   * is accepted.
   */
  public int getOffsetInHost(final int offsetInDecoded, @NotNull final TextRange rangeInsideHost) {
    int offsetInHost = offsetInDecoded + rangeInsideHost.getStartOffset();
    if (offsetInHost < 0 || offsetInHost > rangeInsideHost.getEndOffset())
      return -1;
    return offsetInHost;
  }

  /**
   * Registers one PHP injection covering exactly the child's span within the host, wrapped in the
   * PHP prefix and suffix.
   */
  public void register(MultiHostRegistrar registrar, BladePsiLanguageInjectionHost host, PsiElement child) {
    int startOffsetInParent = child.getStartOffsetInParent();
    TextRange rangeInsideHost = new TextRange(startOffsetInParent, startOffsetInParent + child.getTextLength());
    registrar.startInjecting(PhpLanguage.INSTANCE).addPlace(getPhpPrefix(), getPhpSuffix(), host, rangeInsideHost).doneInjecting();
  }

  @NonNls
  @Override
  public String toString() {
    return "BIInfo{" +
           "prefix='" + myPhpPrefix + '\'' +
           ", suffix='" + myPhpSuffix + '\'' +
           '}';
  }
}
