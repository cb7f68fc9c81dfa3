/*
 * A Blade PSI node that can host injected language fragments, whose behaviour comes from a
 * BladeInjectionInfo looked up for this element through the project's
 * BladeInjectionMappingService. isValidHost and handleContentChange refresh the cached info.
 * register and convertInjectedRangeToInnerVisible read the cached value as it was last set, so one
 * of the refreshing calls must come first. Text edits go through ElementManipulators back to
 * handleContentChange, which edits the content leaf child. The nested escaper decodes text and
 * maps offsets by querying the service anew on each call.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.jetbrains.php.blade.injection.BladeInjectionInfo;
import com.jetbrains.php.blade.injection.BladeInjectionMappingService;
import com.jetbrains.php.blade.parser.BladeCompositeElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladePsiLanguageInjectionHost extends BladeCompositeElement implements PsiLanguageInjectionHost {

  private static final Logger LOG = Logger.getInstance(BladePsiLanguageInjectionHost.class);

  private final BladePsiElementLiteralTextEscaper myEscaper = new BladePsiElementLiteralTextEscaper();
  /**
   * When true, references come only from the registered reference providers instead of the
   * superclass lookup.
   */
  private final boolean useRefsFromProviders;

  protected BladePsiLanguageInjectionHost(@NotNull ASTNode node, boolean useRefsFromProviders) {
    super(node);
    this.useRefsFromProviders = useRefsFromProviders;
  }

  @Override
  public boolean isValidHost() {
    setupInfo();
    return myInfo != null;
  }

  @Override
  public PsiLanguageInjectionHost updateText(@NotNull String text) {
    return ElementManipulators.handleContentChange(this, text);
  }

  /**
   * Returns this host whether or not an edit happened; with no info the change is dropped without
   * notice.
   */
  BladePsiLanguageInjectionHost handleContentChange(@NotNull TextRange range, String newContent) {
    setupInfo();
    if (myInfo == null) {
      return this;
    }
    PsiElement child = findChildByType(myInfo.getContentType());
    // The content child is found by element type and must be a leaf, because the info edits leaf
    // text in place.
    LOG.assertTrue(child instanceof LeafElement, "Not leaf child " + child);
    myInfo.handleContentChange(((LeafElement) child), range, newContent);
    return this;
  }

  @Override
  @NotNull
  public PsiReference[] getReferences() {
    if (useRefsFromProviders) {
      return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
    return super.getReferences();
  }

  @NotNull
  @Override
  public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
    return myEscaper;
  }

  @Nullable
  public TextRange convertInjectedRangeToInnerVisible(final TextRange injectedRange,
                                                      int injectedElementLength,
                                                      boolean emptyBorderIntersects) {
    // Relies on myInfo having been cached by an earlier isValidHost or handleContentChange call.
    LOG.assertTrue(myInfo != null, "Invalid Blade injection host");
    return myInfo.convertInjectedRangeToInnerVisible(this, injectedRange, injectedElementLength, emptyBorderIntersects);
  }

  public void register(@NotNull MultiHostRegistrar registrar) {
    if (myInfo == null) {
      return;
    }
    PsiElement child = findChildByType(myInfo.getContentType());
    // A host without a content child registers nothing.
    if (child == null) {
      return;
    }
    myInfo.register(registrar, this, child);
  }

  private void setupInfo() {
    myInfo = getInfo();
  }

  private BladeInjectionInfo getInfo() {
    return BladeInjectionMappingService.getInstance(getProject()).getInfo(this);
  }

  /**
   * Cached lookup result; null means the element is not a valid injection host.
   */
  @Nullable
  private BladeInjectionInfo myInfo;

  private class BladePsiElementLiteralTextEscaper extends LiteralTextEscaper<BladePsiLanguageInjectionHost> {

    BladePsiElementLiteralTextEscaper() {
      super(BladePsiLanguageInjectionHost.this);
    }

    @Override
    public boolean decode(@NotNull final TextRange rangeInsideHost, @NotNull StringBuilder outChars) {
      // Queries the service directly rather than reading the cached field.
      return BladePsiLanguageInjectionHost.this.getInfo()
                                               .decode(rangeInsideHost, outChars, myHost);
    }

    @Override
    public int getOffsetInHost(int offsetInDecoded, @NotNull TextRange rangeInsideHost) {
      return BladePsiLanguageInjectionHost.this.getInfo().getOffsetInHost(offsetInDecoded, rangeInsideHost);
    }

    /**
     * Reports the injected text as a single line.
     */
    @Override
    public boolean isOneLine() {
      return true;
    }
  }
}
