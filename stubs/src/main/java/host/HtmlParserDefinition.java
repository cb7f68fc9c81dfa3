// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The host's HTML: XML_TEXT of words (tags stay text) and whitespace; XML_COMMENT of start, characters, end. */
public final class HtmlParserDefinition implements ParserDefinition {
  /**
   * Tags are not lexed: outside comments everything is data characters or whitespace, unlike the
   * IntelliJ HTML lexer, which gives tag tokens such as XML_NAME.
   */
  private static final Pattern TOKENS = Pattern.compile("(<!--)((?:(?!-->).)*)(-->)?|(\\s+)|((?:(?!<!--)\\S)+)", Pattern.DOTALL);
  private static final IElementType[] TYPES = {null, XmlTokenType.XML_COMMENT_START, XmlTokenType.XML_COMMENT_CHARACTERS,
    XmlTokenType.XML_COMMENT_END, XmlTokenType.XML_REAL_WHITE_SPACE, XmlTokenType.XML_DATA_CHARACTERS};

  @Override
  public Lexer createLexer(Project project) {
    return new LexerBase() {
      CharSequence buffer;
      int end;
      int index;
      final List<int[]> tokens = new ArrayList<>(); // group, start, end

      @Override
      public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        end = endOffset;
        index = 0;
        tokens.clear();
        Matcher m = TOKENS.matcher(buffer).region(startOffset, endOffset);
        while (m.find()) {
          for (int g = 1; g <= 5; g++) if (m.start(g) < m.end(g)) tokens.add(new int[]{g, m.start(g), m.end(g)});
        }
      }

      @Override
      public int getState() { return 0; }

      @Override
      public IElementType getTokenType() { return index < tokens.size() ? TYPES[tokens.get(index)[0]] : null; }

      @Override
      public int getTokenStart() { return index < tokens.size() ? tokens.get(index)[1] : end; }

      @Override
      public int getTokenEnd() { return index < tokens.size() ? tokens.get(index)[2] : end; }

      @Override
      public void advance() { index++; }

      @Override
      public CharSequence getBufferSequence() { return buffer; }

      @Override
      public int getBufferEnd() { return end; }
    };
  }

  @Override
  public PsiParser createParser(Project project) {
    // The tree holds only XML_COMMENT and XML_TEXT nodes under the file, with none of the XmlTag
    // elements that the IntelliJ HTML parser builds.
    return (root, builder) -> {
      PsiBuilder.Marker file = builder.mark();
      while (!builder.eof()) {
        PsiBuilder.Marker m = builder.mark();
        if (builder.getTokenType() == TYPES[1]) {
          for (int g = 1; g <= 3; g++) if (builder.getTokenType() == TYPES[g]) builder.advanceLexer();
          m.done(XmlElementType.XML_COMMENT);
          continue;
        }
        while (!builder.eof() && builder.getTokenType() != TYPES[1]) builder.advanceLexer();
        m.done(XmlElementType.XML_TEXT);
      }
      file.done(root);
      return builder.getTreeBuilt();
    };
  }

  @Override
  public IFileElementType getFileNodeType() { return XmlElementType.HTML_FILE; }

  @Override
  public TokenSet getWhitespaceTokens() { return TokenSet.EMPTY; }

  @Override
  public TokenSet getCommentTokens() { return TokenSet.EMPTY; }

  @Override
  public TokenSet getStringLiteralElements() { return TokenSet.EMPTY; }

  @Override
  public PsiElement createElement(ASTNode node) { return new ASTWrapperPsiElement(node); }

  /**
   * Gives a plain PsiFileBase, not an XmlFile as the IntelliJ HTML parser definition does.
   */
  @Override
  public PsiFile createFile(FileViewProvider viewProvider) { return new HtmlFile(viewProvider); }

  static final class HtmlFile extends PsiFileBase {
    HtmlFile(FileViewProvider viewProvider) { super(viewProvider, HTMLLanguage.INSTANCE); }

    @Override
    public FileType getFileType() { return StdFileTypes.HTML; }
  }
}
