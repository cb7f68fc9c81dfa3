// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.PhpLanguage;

/** Token types of the PHP lexer; all but whitespace and bad characters are of PhpLanguage. */
public interface PhpTokenTypes {
  IElementType WHITE_SPACE = TokenType.WHITE_SPACE;
  IElementType BAD_CHARACTER = TokenType.BAD_CHARACTER;
  IElementType HTML = t("HTML");
  IElementType PHP_OPENING_TAG = t("PHP_OPENING_TAG");
  IElementType PHP_ECHO_OPENING_TAG = t("PHP_ECHO_OPENING_TAG");
  IElementType PHP_CLOSING_TAG = t("PHP_CLOSING_TAG");
  IElementType LINE_COMMENT = t("LINE_COMMENT");
  IElementType C_STYLE_COMMENT = t("C_STYLE_COMMENT");
  IElementType DOC_COMMENT = t("DOC_COMMENT");
  IElementType VARIABLE = t("VARIABLE");
  IElementType DOLLAR = t("DOLLAR");
  IElementType IDENTIFIER = t("IDENTIFIER");
  IElementType INTEGER_LITERAL = t("INTEGER_LITERAL");
  IElementType FLOAT_LITERAL = t("FLOAT_LITERAL");
  IElementType STRING_LITERAL = t("STRING_LITERAL");
  IElementType STRING_LITERAL_SINGLE_QUOTE = t("STRING_LITERAL_SINGLE_QUOTE");
  IElementType HEREDOC = t("HEREDOC");
  IElementType EXEC_COMMAND = t("EXEC_COMMAND");

  IElementType kwABSTRACT = k("abstract"), kwAND = k("and"), kwARRAY = k("array"), kwAS = k("as"),
    kwBREAK = k("break"), kwCALLABLE = k("callable"), kwCASE = k("case"), kwCATCH = k("catch"), kwCLASS = k("class"),
    kwCLONE = k("clone"), kwCONST = k("const"), kwCONTINUE = k("continue"), kwDECLARE = k("declare"),
    kwDEFAULT = k("default"), kwDO = k("do"), kwECHO = k("echo"), kwELSE = k("else"), kwELSEIF = k("elseif"),
    kwEMPTY = k("empty"), kwENDDECLARE = k("enddeclare"), kwENDFOR = k("endfor"), kwENDFOREACH = k("endforeach"),
    kwENDIF = k("endif"), kwENDSWITCH = k("endswitch"), kwENDWHILE = k("endwhile"), kwENUM = k("enum"), kwEVAL = k("eval"),
    kwEXIT = k("exit"), kwEXTENDS = k("extends"), kwFALSE = k("false"), kwFINAL = k("final"), kwFINALLY = k("finally"),
    kwFN = k("fn"), kwFOR = k("for"), kwFOREACH = k("foreach"), kwFUNCTION = k("function"), kwGLOBAL = k("global"),
    kwGOTO = k("goto"), kwIF = k("if"), kwIMPLEMENTS = k("implements"), kwINCLUDE = k("include"),
    kwINCLUDE_ONCE = k("include_once"), kwINSTANCEOF = k("instanceof"), kwINSTEADOF = k("insteadof"),
    kwINTERFACE = k("interface"), kwISSET = k("isset"), kwLIST = k("list"), kwMATCH = k("match"),
    kwNAMESPACE = k("namespace"), kwNEW = k("new"), kwNULL = k("null"), kwOR = k("or"), kwPRINT = k("print"),
    kwPRIVATE = k("private"), kwPROTECTED = k("protected"), kwPUBLIC = k("public"), kwREADONLY = k("readonly"),
    kwREQUIRE = k("require"), kwREQUIRE_ONCE = k("require_once"), kwRETURN = k("return"), kwSTATIC = k("static"),
    kwSWITCH = k("switch"), kwTHROW = k("throw"), kwTRAIT = k("trait"), kwTRUE = k("true"), kwTRY = k("try"),
    kwUNSET = k("unset"), kwUSE = k("use"), kwVAR = k("var"), kwWHILE = k("while"), kwXOR = k("xor"),
    kwYIELD = k("yield");

  // operators: o(debug name, text); compound assignments (+= .= ??= ...) are all opCOMPOUND_ASGN, "<>" is opNOT_EQUAL
  IElementType opASGN = o("opASGN", "="), opCOMPOUND_ASGN = o("opCOMPOUND_ASGN", null),
    opPLUS = o("opPLUS", "+"), opMINUS = o("opMINUS", "-"), opMUL = o("opMUL", "*"), opDIV = o("opDIV", "/"),
    opREM = o("opREM", "%"), opPOW = o("opPOW", "**"), opCONCAT = o("opCONCAT", "."),
    opINCREMENT = o("opINCREMENT", "++"), opDECREMENT = o("opDECREMENT", "--"), opEQUAL = o("opEQUAL", "=="),
    opNOT_EQUAL = o("opNOT_EQUAL", "!="), opIDENTICAL = o("opIDENTICAL", "==="),
    opNOT_IDENTICAL = o("opNOT_IDENTICAL", "!=="), opLESS = o("opLESS", "<"), opGREATER = o("opGREATER", ">"),
    opLESS_OR_EQUAL = o("opLESS_OR_EQUAL", "<="), opGREATER_OR_EQUAL = o("opGREATER_OR_EQUAL", ">="),
    opSPACESHIP = o("opSPACESHIP", "<=>"), opAND = o("opAND", "&&"), opOR = o("opOR", "||"), opNOT = o("opNOT", "!"),
    opBIT_AND = o("opBIT_AND", "&"), opBIT_OR = o("opBIT_OR", "|"), opBIT_XOR = o("opBIT_XOR", "^"),
    opBIT_NOT = o("opBIT_NOT", "~"), opSHIFT_LEFT = o("opSHIFT_LEFT", "<<"), opSHIFT_RIGHT = o("opSHIFT_RIGHT", ">>"),
    opQUEST = o("opQUEST", "?"), opCOLON = o("opCOLON", ":"), opCOALESCE = o("opCOALESCE", "??"),
    opSILENCE = o("opSILENCE", "@"), opSEMICOLON = o("opSEMICOLON", ";"), opCOMMA = o("opCOMMA", ","),
    ARROW = o("ARROW", "->"), NULLSAFE_ARROW = o("NULLSAFE_ARROW", "?->"), DOUBLE_ARROW = o("DOUBLE_ARROW", "=>"),
    SCOPE_RESOLUTION = o("SCOPE_RESOLUTION", "::"), ELLIPSIS = o("ELLIPSIS", "..."), BACKSLASH = o("BACKSLASH", "\\"),
    ATTRIBUTE_START = o("ATTRIBUTE_START", "#["),
    chLPAREN = o("chLPAREN", "("), chRPAREN = o("chRPAREN", ")"), chLBRACKET = o("chLBRACKET", "["),
    chRBRACKET = o("chRBRACKET", "]"), chLBRACE = o("chLBRACE", "{"), chRBRACE = o("chRBRACE", "}");

  TokenSet tsWHITE_SPACES = TokenSet.create(WHITE_SPACE);
  TokenSet tsCOMMENTS = TokenSet.create(LINE_COMMENT, C_STYLE_COMMENT, DOC_COMMENT);
  TokenSet tsOPENING_TAGS = TokenSet.create(PHP_OPENING_TAG, PHP_ECHO_OPENING_TAG);
  TokenSet tsSTRINGS = TokenSet.create(STRING_LITERAL, STRING_LITERAL_SINGLE_QUOTE, HEREDOC, EXEC_COMMAND);
  TokenSet tsNUMBERS = TokenSet.create(INTEGER_LITERAL, FLOAT_LITERAL);
  TokenSet tsKEYWORDS = TokenSet.create(PhpTokenType.all(true));
  TokenSet tsOPERATORS = TokenSet.create(PhpTokenType.all(false));
  TokenSet tsPARENS = TokenSet.create(chLPAREN, chRPAREN);
  TokenSet tsBRACKETS = TokenSet.create(chLBRACKET, chRBRACKET);
  TokenSet tsBRACES = TokenSet.create(chLBRACE, chRBRACE);

  private static IElementType t(String debugName) {
    return new IElementType(debugName, PhpLanguage.INSTANCE);
  }

  private static IElementType k(String text) {
    return new PhpTokenType("kw" + text.toUpperCase(java.util.Locale.ROOT), text, true);
  }

  private static IElementType o(String debugName, String text) {
    return new PhpTokenType(debugName, text, false);
  }
}
