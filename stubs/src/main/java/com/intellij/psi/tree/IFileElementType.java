// Plain stand-in for the host IDE's API.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;

/** The type of a file's root; parseContents lexes and parses the chameleon's text with its language. */
public class IFileElementType extends IElementType {
  public IFileElementType(Language language) { this("FILE", language); }

  public IFileElementType(String debugName, Language language) { super(debugName, language); }

  public ASTNode parseContents(ASTNode chameleon) {
    Project project = chameleon.getPsi().getProject();
    ParserDefinition pd = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
    if (pd == null) throw new IllegalStateException("no parser definition for " + getLanguage());
    PsiBuilderImpl builder = new PsiBuilderImpl(pd, pd.createLexer(project), chameleon.getChars());
    return pd.createParser(project).parse(this, builder);
  }
}
