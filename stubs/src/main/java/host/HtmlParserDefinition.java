// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.ParserDefinition;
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

/**
 * The host's own HTML: runs of words (XML_DATA_CHARACTERS; tags stay text) and whitespace make XML_TEXT;
 * {@code <!-- -->} makes XML_COMMENT (start, characters, end).
 */
public final class HtmlParserDefinition implements ParserDefinition {
  @Override
  public Lexer createLexer(Project project) { return new HtmlLexer(); }

  @Override
  public PsiParser createParser(Project project) {
    return (root, builder) -> {
      PsiBuilder.Marker file = builder.mark();
      while (!builder.eof()) {
        PsiBuilder.Marker m = builder.mark();
        if (builder.getTokenType() == XmlTokenType.XML_COMMENT_START) {
          builder.advanceLexer();
          if (builder.getTokenType() == XmlTokenType.XML_COMMENT_CHARACTERS) builder.advanceLexer();
          if (builder.getTokenType() == XmlTokenType.XML_COMMENT_END) builder.advanceLexer();
          m.done(XmlElementType.XML_COMMENT);
        }
        else {
          while (!builder.eof() && builder.getTokenType() != XmlTokenType.XML_COMMENT_START) builder.advanceLexer();
          m.done(XmlElementType.XML_TEXT);
        }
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

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) { return new HtmlFile(viewProvider); }

  public static final class HtmlFile extends PsiFileBase {
    HtmlFile(FileViewProvider viewProvider) { super(viewProvider, HTMLLanguage.INSTANCE); }

    @Override
    public FileType getFileType() { return StdFileTypes.HTML; }
  }

  /** States: 0 text, 1 inside a comment. */
  static final class HtmlLexer extends LexerBase {
    private CharSequence myBuffer;
    private int myEnd;
    private int myStart;
    private int myTokenEnd;
    private int myState;
    private int myTokenState;
    private IElementType myType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBuffer = buffer;
      myEnd = endOffset;
      myTokenEnd = startOffset;
      myState = initialState;
      advance();
    }

    private boolean at(int i, String s) {
      return i + s.length() <= myEnd && myBuffer.subSequence(i, i + s.length()).toString().equals(s);
    }

    @Override
    public void advance() {
      myStart = myTokenEnd;
      myTokenState = myState;
      int i = myStart;
      if (i >= myEnd) {
        myType = null;
        return;
      }
      if (myState == 1) {
        if (at(i, "-->")) {
          myType = XmlTokenType.XML_COMMENT_END;
          i += 3;
          myState = 0;
        }
        else {
          while (i < myEnd && !at(i, "-->")) i++;
          myType = XmlTokenType.XML_COMMENT_CHARACTERS;
        }
      }
      else if (at(i, "<!--")) {
        myType = XmlTokenType.XML_COMMENT_START;
        i += 4;
        myState = 1;
      }
      else if (Character.isWhitespace(myBuffer.charAt(i))) {
        while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
        myType = XmlTokenType.XML_REAL_WHITE_SPACE;
      }
      else {
        while (i < myEnd && !Character.isWhitespace(myBuffer.charAt(i)) && !at(i, "<!--")) i++;
        myType = XmlTokenType.XML_DATA_CHARACTERS;
      }
      myTokenEnd = i;
    }

    @Override
    public int getState() { return myTokenState; }

    @Override
    public IElementType getTokenType() { return myType; }

    @Override
    public int getTokenStart() { return myStart; }

    @Override
    public int getTokenEnd() { return myTokenEnd; }

    @Override
    public CharSequence getBufferSequence() { return myBuffer; }

    @Override
    public int getBufferEnd() { return myEnd; }
  }
}
