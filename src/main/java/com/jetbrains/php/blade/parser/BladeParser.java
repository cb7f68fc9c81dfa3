/*
 * Builds the Blade syntax tree from the lexer's tokens in one forward pass. parse dispatches on
 * the current token: runs of same-type template text are collapsed into one leaf, text blocks get
 * start, content and end children, and directives become DIRECTIVE nodes with an optional
 * DIRECTIVE_PARAMETER, while a PHP_DIRECTIVE with a body is wrapped in a PHP_DIRECTIVE_BLOCK.
 * Missing pieces are replaced by empty placeholder nodes or error elements, so the tree keeps a
 * predictable shape. Every helper consumes at least the token it was dispatched on, which keeps
 * the main loop advancing.
 */
package com.jetbrains.php.blade.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.BladeBundle;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import org.jetbrains.annotations.NotNull;

public class BladeParser implements PsiParser {
    @NotNull
    @Override
    public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
        PsiBuilder.Marker rootMarker = builder.mark();

        while (!builder.eof()) {
            IElementType tokenType = builder.getTokenType();

            if (tokenType == BladeTokenTypes.TEMPLATE_HTML_TEXT || tokenType == BladeTokenTypes.TEMPLATE_PHP_TEXT) {
                parseTemplateCode(builder, tokenType);
            } else if (tokenType == BladeTokenTypes.TEXT_BLOCK_START) {
                parseTextBlock(builder);
            } else if (tokenType == BladeTokenTypes.ESCAPED_TEXT_BLOCK_START) {
                parseEscapedTextBlock(builder);
            } else if (tokenType == BladeTokenTypes.RAW_TEXT_BLOCK_START) {
                parseRawTextBlock(builder);
            } else if (BladeTokenSets.DIRECTIVES.contains(tokenType)) {
                parseDirective(builder);
            } else {
                // Tokens no branch recognises are consumed without a marker, so they end up as
                // direct children of the root node.
                builder.advanceLexer();
            }
        }

        // The root marker was placed before the first token and is closed only after eof, so the
        // root spans the whole file.
        rootMarker.done(root);

        return builder.getTreeBuilt();
    }

    /**
     * Merges the current token and each following token of the same type into one leaf, looking
     * past whitespace. For example, HTML text, a space, then more HTML text becomes a single
     * TEMPLATE_HTML_TEXT leaf, while any other token in between ends the run.
     */
    private static void parseTemplateCode(PsiBuilder builder, IElementType tokenType) {
        final PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();

        int lookup;

        while (true) {
            lookup = 0;
            // rawLookup also returns whitespace tokens, which getTokenType would skip, so they are
            // counted here to reach the next significant token.
            while (BladeTokenTypes.WHITESPACES.contains(builder.rawLookup(lookup))) {
                lookup++;
            }

            if (builder.rawLookup(lookup) == tokenType) {
                // advanceLexer skips the whitespace before it consumes the same-type token.
                builder.advanceLexer();
            } else {
                // collapse turns everything consumed since the marker into one leaf of the given
                // type, so later code sees no inner structure.
                marker.collapse(tokenType);
                return;
            }
        }

    }

    private static void parseTextBlock(PsiBuilder builder) {
        parseTextBlock(
            builder,
            BladeTokenTypes.TEXT_BLOCK_CONTENT,
            BladeTokenTypes.TEXT_BLOCK_END,
            BladeElementTypes.TEXT_BLOCK,
            BladeBundle.message("parser.error.displaying.text.should.be.closed")
        );
    }

    private static void parseRawTextBlock(PsiBuilder builder) {
        parseTextBlock(
            builder,
            BladeTokenTypes.RAW_TEXT_BLOCK_CONTENT,
            BladeTokenTypes.RAW_TEXT_BLOCK_END,
            BladeElementTypes.RAW_TEXT_BLOCK,
            BladeBundle.message("parser.error.displaying.raw.text.should.be.closed")
        );
    }

    private static void parseEscapedTextBlock(PsiBuilder builder) {
        parseTextBlock(
            builder,
            BladeTokenTypes.ESCAPED_TEXT_BLOCK_CONTENT,
            BladeTokenTypes.ESCAPED_TEXT_BLOCK_END,
            BladeElementTypes.ESCAPED_TEXT_BLOCK,
            BladeBundle.message("parser.error.displaying.escaped.text.should.be.closed")
        );
    }

    /**
     * Shared by the three text block kinds: it consumes the start token, then the content and end
     * tokens if present. For a start token and content with no end token, the block node holds the
     * start token, the content and an error element.
     */
    private static void parseTextBlock(
        PsiBuilder builder,
        IElementType contentType,
        IElementType endType,
        IElementType resultElementType,
        @NotNull String closingErrorMessage) {
        PsiBuilder.Marker blockMarker = builder.mark();

        IElementType lookup = builder.lookAhead(1);
        builder.advanceLexer();

        if (lookup == contentType) {
            builder.advanceLexer();
            lookup = builder.getTokenType();
        } else {
            // An empty content node keeps a content child in every block, even one with nothing
            // between start and end.
            builder.mark().done(contentType);
        }

        if (lookup == endType) {
            builder.advanceLexer();
        } else {
            // An empty error element marks the missing end token at the current position without
            // consuming anything.
            builder.mark().error(closingErrorMessage);
        }

        blockMarker.done(resultElementType);
    }

    private static void parseDirective(PsiBuilder builder) {
        if (builder.getTokenType() == BladeTokenTypes.PHP_DIRECTIVE) {
            parsePhpBlock(builder);
        }
        else {
            parseBasicDirective(builder);
        }
    }

    /**
     * When a brace follows the opening directive, it is the one-line form and stands alone as a
     * DIRECTIVE; otherwise the body up to ENDPHP_DIRECTIVE becomes one block.
     */
    private static void parsePhpBlock(PsiBuilder builder) {
        PsiBuilder.Marker marker = builder.mark();
        boolean oneLined = parseBasicDirective(builder);

        if (oneLined) {
            // drop removes only the outer marker; the DIRECTIVE node built inside it stays in the
            // tree.
            marker.drop();
            return;
        }

        if (builder.getTokenType() == BladeTokenTypes.PHP_DIRECTIVE_CONTENT) {
            PsiBuilder.Marker phpCodeMarker = builder.mark();
            builder.advanceLexer();
            // Collapsing keeps the PHP body as one leaf, however many tokens the lexer produced
            // for it.
            phpCodeMarker.collapse(BladeTokenTypes.PHP_DIRECTIVE_CONTENT);
        }

        if (builder.getTokenType() == BladeTokenTypes.ENDPHP_DIRECTIVE) {
            parseBasicDirective(builder);
            marker.done(BladeElementTypes.PHP_DIRECTIVE_BLOCK);
        } else {
            // Without ENDPHP_DIRECTIVE, the span parsed so far, opening directive and body,
            // becomes an error element instead of a PHP_DIRECTIVE_BLOCK.
            marker.error(BladeBundle.message("parser.error.php.block.should.be.closed.with.endphp"));
        }
    }

    /**
     * Returns true whenever a brace token directly follows the directive, a stray right brace
     * included, and parsePhpBlock reads that as the one-line form.
     */
    private static boolean parseBasicDirective(PsiBuilder builder) {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();

        IElementType next = builder.getTokenType();
        boolean parsedDirectiveParameter = false;

        if (next == BladeTokenTypes.DIRECTIVE_LBRACE || next == BladeTokenTypes.DIRECTIVE_RBRACE) {
            parseDirectiveParam(builder);
            parsedDirectiveParameter = true;
        }

        marker.done(BladeElementTypes.DIRECTIVE);

        return parsedDirectiveParameter;
    }

    /**
     * Runs inside the DIRECTIVE marker of parseBasicDirective, so the parameter node is always a
     * child of its directive.
     */
    private static void parseDirectiveParam(PsiBuilder builder) {
        if (builder.getTokenType() == BladeTokenTypes.DIRECTIVE_RBRACE) {
            PsiBuilder.Marker errorMarker = builder.mark();
            // The stray right brace is consumed into the error element so parsing goes on after
            // it.
            builder.advanceLexer();

            errorMarker.error(BladeBundle.message("parser.error.directive.parameter.is.not.opened.with"));
            return;
        }

        PsiBuilder.Marker contentMarker = builder.mark();
        builder.advanceLexer();
        IElementType next = builder.getTokenType();

        if (BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT == next) {
            builder.advanceLexer();
        } else {
            // As with text blocks, an empty content node is inserted so a parameter with nothing
            // between its braces still has a content child.
            builder.mark().done(BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
        }

        if (builder.getTokenType() == BladeTokenTypes.DIRECTIVE_RBRACE) {
            builder.advanceLexer();
        } else {
            builder.mark().error(BladeBundle.message("parser.error.directive.parameter.is.not.closed.with"));
        }

        contentMarker.done(BladeElementTypes.DIRECTIVE_PARAMETER);
    }
}
