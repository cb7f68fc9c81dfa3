/*
 * Holds the fixed list of Blade directive token types and derives from it a lower-case text lookup
 * plus several TokenSets. The array feeds a map keyed by each directive's text in lower case.
 * DIRECTIVES is built from that map's values together with the custom directive type. Static
 * fields initialize in textual order, so the array must precede the map and the map must precede
 * DIRECTIVES; moving DIRECTIVES above the map would have getDirectiveTypes read a null map during
 * class initialization.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeTokenSets {
  /**
   * Private constructor: the class exposes only static members and is never instantiated.
   */
  private BladeTokenSets() {
  }

  /**
   * Only entries that are BladeDirectiveElementType instances reach the text lookup; any other
   * element type listed here is dropped by the filter. Collectors.toMap rejects duplicate keys, so
   * two entries whose texts match after lower-casing make class initialization throw
   * IllegalStateException.
   */
  private static final IElementType[] DIRECTIVES_ARRAY = new IElementType[]{
    BladeTokenTypes.SECTION_DIRECTIVE,
    BladeTokenTypes.SHOW_DIRECTIVE,
    BladeTokenTypes.YIELD_DIRECTIVE,
    BladeTokenTypes.EXTENDS_DIRECTIVE,
    BladeTokenTypes.PARENT_DIRECTIVE,
    BladeTokenTypes.STOP_DIRECTIVE,
    BladeTokenTypes.IF_DIRECTIVE,
    BladeTokenTypes.ELSEIF_DIRECTIVE,
    BladeTokenTypes.ELSE_DIRECTIVE,
    BladeTokenTypes.ENDIF_DIRECTIVE,
    BladeTokenTypes.UNLESS_DIRECTIVE,
    BladeTokenTypes.ENDUNLESS_DIRECTIVE,
    BladeTokenTypes.FOR_DIRECTIVE,
    BladeTokenTypes.ENDFOR_DIRECTIVE,
    BladeTokenTypes.FOREACH_DIRECTIVE,
    BladeTokenTypes.ENDFOREACH_DIRECTIVE,
    BladeTokenTypes.WHILE_DIRECTIVE,
    BladeTokenTypes.ENDWHILE_DIRECTIVE,
    BladeTokenTypes.INCLUDE_DIRECTIVE,
    BladeTokenTypes.INCLUDE_IF_DIRECTIVE,
    BladeTokenTypes.INCLUDE_WHEN_DIRECTIVE,
    BladeTokenTypes.INCLUDE_FIRST_DIRECTIVE,
    BladeTokenTypes.OVERWRITE_DIRECTIVE,
    BladeTokenTypes.LANG_DIRECTIVE,
    BladeTokenTypes.ENDLANG_DIRECTIVE,
    BladeTokenTypes.CHOICE_DIRECTIVE,
    BladeTokenTypes.EACH_DIRECTIVE,
    BladeTokenTypes.APPEND_DIRECTIVE,
    BladeTokenTypes.ENDSECTION_DIRECTIVE,
    BladeTokenTypes.FORELSE_DIRECTIVE,
    BladeTokenTypes.EMPTY_DIRECTIVE,
    BladeTokenTypes.ENDEMPTY_DIRECTIVE,
    BladeTokenTypes.ENDFORELSE_DIRECTIVE,
    BladeTokenTypes.STACK_DIRECTIVE,
    BladeTokenTypes.PUSH_DIRECTIVE,
    BladeTokenTypes.ENDPUSH_DIRECTIVE,
    BladeTokenTypes.PREPEND_DIRECTIVE,
    BladeTokenTypes.ENDPREPEND_DIRECTIVE,
    BladeTokenTypes.UNSET_DIRECTIVE,
    BladeTokenTypes.PHP_DIRECTIVE,
    BladeTokenTypes.ENDPHP_DIRECTIVE,
    BladeTokenTypes.INJECT_DIRECTIVE,
    BladeTokenTypes.BREAK_DIRECTIVE,
    BladeTokenTypes.CONTINUE_DIRECTIVE,
    BladeTokenTypes.CAN_DIRECTIVE,
    BladeTokenTypes.ENDCAN_DIRECTIVE,
    BladeTokenTypes.CANNOT_DIRECTIVE,
    BladeTokenTypes.ENDCANNOT_DIRECTIVE,
    BladeTokenTypes.ELSECAN_DIRECTIVE,
    BladeTokenTypes.ELSECANNOT_DIRECTIVE,
    BladeTokenTypes.HASSECTION_DIRECTIVE,
    BladeTokenTypes.COMPONENT_DIRECTIVE,
    BladeTokenTypes.ENDCOMPONENT_DIRECTIVE,
    BladeTokenTypes.SLOT_DIRECTIVE,
    BladeTokenTypes.ENDSLOT_DIRECTIVE,
    BladeTokenTypes.VERBATIM_DIRECTIVE,
    BladeTokenTypes.ENDVERBATIM_DIRECTIVE,
    BladeTokenTypes.ISSET_DIRECTIVE,
    BladeTokenTypes.ENDISSET_DIRECTIVE,
    BladeTokenTypes.CASE_DIRECTIVE,
    BladeTokenTypes.DEFAULT_DIRECTIVE,
    BladeTokenTypes.SWITCH_DIRECTIVE,
    BladeTokenTypes.ENDSWITCH_DIRECTIVE,
    BladeTokenTypes.AUTH_DIRECTIVE,
    BladeTokenTypes.ELSE_AUTH_DIRECTIVE,
    BladeTokenTypes.ENDAUTH_DIRECTIVE,
    BladeTokenTypes.GUEST_DIRECTIVE,
    BladeTokenTypes.ELSE_GUEST_DIRECTIVE,
    BladeTokenTypes.ENDGUEST_DIRECTIVE,
    BladeTokenTypes.JSON_DIRECTIVE,
    BladeTokenTypes.DD_DIRECTIVE,
    BladeTokenTypes.DUMP_DIRECTIVE,
    BladeTokenTypes.CSRF_DIRECTIVE,
    BladeTokenTypes.METHOD_DIRECTIVE,
    BladeTokenTypes.CANANY_DIRECTIVE,
    BladeTokenTypes.ELSECANANY_DIRECTIVE,
    BladeTokenTypes.ENDCANANY_DIRECTIVE,
  };

  // Directive element types keyed by their lower-cased directive text
  private static final Map<String, BladeDirectiveElementType> myDirectiveTypes = Stream.of(DIRECTIVES_ARRAY)
                                                                                      .filter(t -> t instanceof BladeDirectiveElementType)
                                                                                      .map(t -> (BladeDirectiveElementType) t)
                                                                                      .collect(Collectors.toMap(
                                                                                          type -> unifyDirectiveText(type.getText()),
                                                                                          Function.identity()));

  public static BladeDirectiveElementType[] getDirectiveTypes() {
    // Returns a fresh array on each call. Its order follows the map's iteration and is not tied to
    // the array order above, since Collectors.toMap promises no particular map type.
    return myDirectiveTypes.values().toArray(new BladeDirectiveElementType[0]);
  }

  public static final TokenSet TOKENS_TO_MERGE = TokenSet.create(BladeTokenTypes.COMMENT,
                                                                 BladeTokenTypes.WHITESPACE,
                                                                 BladeTokenTypes.TEMPLATE_HTML_TEXT,
                                                                 BladeTokenTypes.TEMPLATE_PHP_TEXT,
                                                                 BladeTokenTypes.TEXT_BLOCK_CONTENT,
                                                                 BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
  /**
   * CUSTOM_DIRECTIVE is added separately because it is not in the array and so never appears among
   * getDirectiveTypes.
   */
  public static final TokenSet DIRECTIVES = TokenSet.orSet(TokenSet.create(getDirectiveTypes()),
                                                           TokenSet.create(BladeTokenTypes.CUSTOM_DIRECTIVE));

  /**
   * Five directive types, all also listed in DIRECTIVES_ARRAY, grouped apart from the opening
   * SECTION_DIRECTIVE.
   */
  public static final TokenSet CLOSING_SECTION_DIRECTIVES = TokenSet.create(BladeTokenTypes.SHOW_DIRECTIVE,
                                                                            BladeTokenTypes.STOP_DIRECTIVE,
                                                                            BladeTokenTypes.OVERWRITE_DIRECTIVE,
                                                                            BladeTokenTypes.APPEND_DIRECTIVE,
                                                                            BladeTokenTypes.ENDSECTION_DIRECTIVE);

  /**
   * Lookup ignores letter case, so two texts that differ only in case reach the same entry.
   * Returns null for text matching no listed directive. That includes any custom directive,
   * because CUSTOM_DIRECTIVE has no entry in the map.
   */
  @Nullable
  public static IElementType getDirectiveType(final String directiveTokenText) {
    // A null argument throws NullPointerException inside unifyDirectiveText rather than returning
    // null.
    return myDirectiveTypes.get(unifyDirectiveText(directiveTokenText));
  }

  @NotNull
  private static String unifyDirectiveText(final String directiveTokenText) {
    // A fixed locale keeps lower-casing independent of the default locale. Under a Turkish
    // default, for example, "I" would otherwise lower to a dotless i and miss the key.
    return directiveTokenText.toLowerCase(Locale.ENGLISH);
  }
}
