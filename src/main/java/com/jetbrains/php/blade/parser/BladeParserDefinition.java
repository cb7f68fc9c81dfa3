/*
 * Registers the Blade language with the platform. A BladeLexer per project makes the tokens,
 * BladeParser turns them into a tree under the BLADE_FILE root, and createElement and createFile
 * map nodes to PSI classes. The whitespace and comment sets tell PsiBuilder which tokens to skip,
 * which BladeParser's lookahead depends on.
 */
package com.jetbrains.php.blade.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.blade.BladeLanguage;
import com.jetbrains.php.blade.lexer.BladeLexer;
import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladePsiElementCreator;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import org.jetbrains.annotations.NotNull;

public class BladeParserDefinition implements ParserDefinition {
    /**
     * Passed to BladeParser.parse as the root type, so it labels the node covering the whole file.
     */
    public static final IFileElementType BLADE_FILE =
        new IFileElementType("BLADE_FILE", BladeLanguage.INSTANCE);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new BladeLexer(project);
    }

    @Override
    public PsiParser createParser(Project project) {
        return new BladeParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return BLADE_FILE;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return BladeTokenTypes.WHITESPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return BladeTokenTypes.COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return BladeTokenTypes.STRING_LITERALS;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // Called for each composite node the parser built, such as DIRECTIVE or
        // PHP_DIRECTIVE_BLOCK, to choose its PSI class.
        return BladePsiElementCreator.create(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new BladeFileImpl(viewProvider);
    }

    @Override
    public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // MAY lets any two adjacent tokens stand with or without whitespace between them.
        return SpaceRequirements.MAY;
    }
}
