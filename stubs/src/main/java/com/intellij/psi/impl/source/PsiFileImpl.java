// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private IElementType myContentElementType;
  private ASTNode myTree;
  private boolean myInvalid;

  protected PsiFileImpl(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
    ParserDefinition pd = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    myContentElementType = pd == null ? null : pd.getFileNodeType();
  }

  public void setContentElementType(IElementType type) {
    myContentElementType = type;
    myTree = null;
  }

  @Override
  public ASTNode getNode() {
    if (myTree == null) {
      IElementType type = myContentElementType;
      FileElement chameleon = new FileElement(type);
      chameleon.addChild(new LeafPsiElement(type, myViewProvider.getContents()));
      chameleon.setPsi(this);
      ASTNode tree = type instanceof IFileElementType ? ((IFileElementType)type).parseContents(chameleon) : chameleon;
      if (tree instanceof CompositeElement) ((CompositeElement)tree).setPsi(this);
      myTree = tree;
    }
    return myTree;
  }

  @Override
  public FileViewProvider getViewProvider() { return myViewProvider; }

  @Override
  public VirtualFile getVirtualFile() { return myViewProvider.getVirtualFile(); }

  @Override
  public String getName() { return getVirtualFile().getName(); }

  @Override
  public Language getLanguage() { return myLanguage; }

  @Override
  public Project getProject() { return myViewProvider.getManager().getProject(); }

  @Override
  public PsiManager getManager() { return myViewProvider.getManager(); }

  @Override
  public PsiFile getContainingFile() { return this; }

  @Override
  public PsiElement getParent() { return null; }

  @Override
  public PsiElement getNextSibling() { return null; }

  @Override
  public PsiElement getPrevSibling() { return null; }

  @Override
  public TextRange getTextRange() { return new TextRange(0, getTextLength()); }

  @Override
  public int getStartOffsetInParent() { return 0; }

  @Override
  public FileType getFileType() { return getVirtualFile().getFileType(); }

  /**
   * This always returns this file because no copies are made here, while the IDE gives the
   * original file for a copy.
   */
  @Override
  public PsiFile getOriginalFile() { return this; }

  @Override
  public boolean isValid() {
    // Asking for validity first makes the view provider sync with its document, which the IDE's
    // check does not do.
    if (!myInvalid) myViewProvider.syncWithDocument();
    return !myInvalid;
  }

  /** Called by the view provider when the file's text changed and this tree is dropped. */
  public void markInvalid() { myInvalid = true; }

  @Override
  public String toString() { return getClass().getSimpleName() + ":" + getName(); }
}
