package com.jetbrains.php.blade.parser;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Which directives open a block, which continue one and which close one.
 */
public class BladeDirectiveStructureData implements BladeTokenTypes {
  private static final TokenSet ALWAYS_TO_BE_CLOSED = TokenSet.create(
    IF_DIRECTIVE, UNLESS_DIRECTIVE, FOR_DIRECTIVE, FOREACH_DIRECTIVE, FORELSE_DIRECTIVE, WHILE_DIRECTIVE, ISSET_DIRECTIVE,
    SWITCH_DIRECTIVE, AUTH_DIRECTIVE, GUEST_DIRECTIVE, CAN_DIRECTIVE, CANNOT_DIRECTIVE, CANANY_DIRECTIVE, COMPONENT_DIRECTIVE,
    VERBATIM_DIRECTIVE, PUSH_DIRECTIVE, PREPEND_DIRECTIVE, HASSECTION_DIRECTIVE);

  private static final TokenSet CONTINUED = TokenSet.create(
    IF_DIRECTIVE, ELSEIF_DIRECTIVE, UNLESS_DIRECTIVE, ISSET_DIRECTIVE, EMPTY_DIRECTIVE, FORELSE_DIRECTIVE, SWITCH_DIRECTIVE,
    CASE_DIRECTIVE, DEFAULT_DIRECTIVE, AUTH_DIRECTIVE, ELSE_AUTH_DIRECTIVE, GUEST_DIRECTIVE, ELSE_GUEST_DIRECTIVE, CAN_DIRECTIVE,
    ELSECAN_DIRECTIVE, CANNOT_DIRECTIVE, ELSECANNOT_DIRECTIVE, CANANY_DIRECTIVE, ELSECANANY_DIRECTIVE, HASSECTION_DIRECTIVE);

  private static final TokenSet SWITCH_GROUP = TokenSet.create(SWITCH_DIRECTIVE, CASE_DIRECTIVE, DEFAULT_DIRECTIVE);

  /**
   * A continuation mapped to the directives it continues.
   */
  private static final Map<IElementType, TokenSet> CONTINUES = new HashMap<>();
  /**
   * A closer mapped to the directives it closes.
   */
  private static final Map<IElementType, TokenSet> CLOSES = new HashMap<>();

  static {
    CONTINUES.put(ELSEIF_DIRECTIVE, TokenSet.create(IF_DIRECTIVE, ELSEIF_DIRECTIVE));
    CONTINUES.put(ELSE_DIRECTIVE, TokenSet.create(
      IF_DIRECTIVE, ELSEIF_DIRECTIVE, UNLESS_DIRECTIVE, ISSET_DIRECTIVE, EMPTY_DIRECTIVE, AUTH_DIRECTIVE, ELSE_AUTH_DIRECTIVE,
      GUEST_DIRECTIVE, ELSE_GUEST_DIRECTIVE, CAN_DIRECTIVE, ELSECAN_DIRECTIVE, CANNOT_DIRECTIVE, ELSECANNOT_DIRECTIVE,
      CANANY_DIRECTIVE, ELSECANANY_DIRECTIVE, HASSECTION_DIRECTIVE));
    CONTINUES.put(ELSE_AUTH_DIRECTIVE, TokenSet.create(AUTH_DIRECTIVE, ELSE_AUTH_DIRECTIVE));
    CONTINUES.put(ELSE_GUEST_DIRECTIVE, TokenSet.create(GUEST_DIRECTIVE, ELSE_GUEST_DIRECTIVE));
    CONTINUES.put(ELSECAN_DIRECTIVE, TokenSet.create(CAN_DIRECTIVE, ELSECAN_DIRECTIVE));
    CONTINUES.put(ELSECANNOT_DIRECTIVE, TokenSet.create(CANNOT_DIRECTIVE, ELSECANNOT_DIRECTIVE));
    CONTINUES.put(ELSECANANY_DIRECTIVE, TokenSet.create(CANANY_DIRECTIVE, ELSECANANY_DIRECTIVE));
    CONTINUES.put(EMPTY_DIRECTIVE, TokenSet.create(FORELSE_DIRECTIVE));
    CONTINUES.put(CASE_DIRECTIVE, SWITCH_GROUP);
    CONTINUES.put(DEFAULT_DIRECTIVE, SWITCH_GROUP);

    CLOSES.put(ENDIF_DIRECTIVE, TokenSet.create(IF_DIRECTIVE, ELSEIF_DIRECTIVE, ELSE_DIRECTIVE, HASSECTION_DIRECTIVE));
    CLOSES.put(ENDUNLESS_DIRECTIVE, TokenSet.create(UNLESS_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDFOR_DIRECTIVE, TokenSet.create(FOR_DIRECTIVE));
    CLOSES.put(ENDFOREACH_DIRECTIVE, TokenSet.create(FOREACH_DIRECTIVE));
    CLOSES.put(ENDFORELSE_DIRECTIVE, TokenSet.create(FORELSE_DIRECTIVE, EMPTY_DIRECTIVE));
    CLOSES.put(ENDWHILE_DIRECTIVE, TokenSet.create(WHILE_DIRECTIVE));
    CLOSES.put(ENDISSET_DIRECTIVE, TokenSet.create(ISSET_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDEMPTY_DIRECTIVE, TokenSet.create(EMPTY_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDSWITCH_DIRECTIVE, SWITCH_GROUP);
    CLOSES.put(ENDAUTH_DIRECTIVE, TokenSet.create(AUTH_DIRECTIVE, ELSE_AUTH_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDGUEST_DIRECTIVE, TokenSet.create(GUEST_DIRECTIVE, ELSE_GUEST_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDCAN_DIRECTIVE, TokenSet.create(CAN_DIRECTIVE, ELSECAN_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDCANNOT_DIRECTIVE, TokenSet.create(CANNOT_DIRECTIVE, ELSECANNOT_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDCANANY_DIRECTIVE, TokenSet.create(CANANY_DIRECTIVE, ELSECANANY_DIRECTIVE, ELSE_DIRECTIVE));
    CLOSES.put(ENDPUSH_DIRECTIVE, TokenSet.create(PUSH_DIRECTIVE));
    CLOSES.put(ENDPREPEND_DIRECTIVE, TokenSet.create(PREPEND_DIRECTIVE));
    CLOSES.put(ENDCOMPONENT_DIRECTIVE, TokenSet.create(COMPONENT_DIRECTIVE));
    CLOSES.put(ENDSLOT_DIRECTIVE, TokenSet.create(SLOT_DIRECTIVE));
    CLOSES.put(ENDVERBATIM_DIRECTIVE, TokenSet.create(VERBATIM_DIRECTIVE));
    CLOSES.put(ENDPHP_DIRECTIVE, TokenSet.create(PHP_DIRECTIVE));
    CLOSES.put(ENDLANG_DIRECTIVE, TokenSet.create(LANG_DIRECTIVE));
    TokenSet section = TokenSet.create(SECTION_DIRECTIVE);
    CLOSES.put(SHOW_DIRECTIVE, section);
    CLOSES.put(STOP_DIRECTIVE, section);
    CLOSES.put(ENDSECTION_DIRECTIVE, section);
    CLOSES.put(APPEND_DIRECTIVE, section);
    CLOSES.put(OVERWRITE_DIRECTIVE, section);
  }

  private BladeDirectiveStructureData() {
  }

  public static boolean isContinued(@Nullable IElementType type) {
    return CONTINUED.contains(type);
  }

  /**
   * @section and @slot need closing unless inline (two parameters), @php and @lang only without a
   * parameter, @empty only with one.
   */
  public static boolean isToBeClosed(@Nullable IElementType type, @Nullable BladePsiDirective directive) {
    if (ALWAYS_TO_BE_CLOSED.contains(type)) {
      return true;
    }
    if (directive == null) {
      return false;
    }
    if (type == SECTION_DIRECTIVE || type == SLOT_DIRECTIVE) {
      return !directive.hasMultipleParameters();
    }
    if (type == PHP_DIRECTIVE || type == LANG_DIRECTIVE) {
      return directive.getParameter() == null;
    }
    if (type == EMPTY_DIRECTIVE) {
      return directive.getParameter() != null;
    }
    return false;
  }

  public static boolean isContinuing(@Nullable IElementType type) {
    return CONTINUES.containsKey(type);
  }

  public static boolean isClosing(@Nullable IElementType type) {
    return CLOSES.containsKey(type);
  }

  public static boolean continues(@Nullable IElementType continuing, @Nullable IElementType continued) {
    TokenSet set = CONTINUES.get(continuing);
    return set != null && set.contains(continued);
  }

  public static boolean closes(@Nullable IElementType closing, @Nullable IElementType opening) {
    TokenSet set = CLOSES.get(closing);
    return set != null && set.contains(opening);
  }
}
