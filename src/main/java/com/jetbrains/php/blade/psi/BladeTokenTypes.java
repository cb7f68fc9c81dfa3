/*
 * Declares the constant token and element types shared by Blade template code. It covers single
 * tokens for comments, whitespace, bad characters and template HTML and PHP text, and start,
 * content and end triples for three kinds of text block. It also covers the pieces of a directive
 * call, one BladeDirectiveElementType per built-in directive pairing its @-keyword with a debug
 * name, and three token sets. Interface fields are implicitly public, static and final, so each
 * constant is built once when the interface is initialized and then shared by every reader.
 * Element types are compared by reference, so code must use these constants rather than construct
 * equal-looking new ones.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Holds constants only, so callers either reference them as BladeTokenTypes members or implement
 * the interface to use the bare names.
 */
public interface BladeTokenTypes {
    /**
     * Each BladeElementType here gets only a debug name and no keyword, unlike the directive types
     * further down.
     */
    IElementType COMMENT = new BladeElementType("COMMENT");
    /**
     * WHITESPACE and BAD_CHARACTER reuse the platform's own TokenType constants instead of new
     * Blade types. Any platform code that checks for TokenType.WHITE_SPACE or
     * TokenType.BAD_CHARACTER by reference therefore matches Blade tokens of these kinds too.
     */
    IElementType WHITESPACE = TokenType.WHITE_SPACE;
    IElementType BAD_CHARACTER = TokenType.BAD_CHARACTER;
    /**
     * The debug names here are "BLADE_HTML_TEXT" and "BLADE_PHP_TEXT", not the field names, so a
     * token dump shows those strings rather than TEMPLATE_HTML_TEXT or TEMPLATE_PHP_TEXT.
     */
    IElementType TEMPLATE_HTML_TEXT = new BladeElementType("BLADE_HTML_TEXT");
    IElementType TEMPLATE_PHP_TEXT = new BladeElementType("BLADE_PHP_TEXT");

    // Text blocks
    IElementType TEXT_BLOCK_START = new BladeElementType("TEXT_BLOCK_START");
    /**
     * Each of the three text block kinds has its own start, content and end type, so the kind
     * stays distinguishable at every position in a block. Adding another kind in the same style
     * means adding all three members.
     */
    IElementType TEXT_BLOCK_CONTENT = new BladeElementType("TEXT_BLOCK_CONTENT");
    IElementType TEXT_BLOCK_END = new BladeElementType("TEXT_BLOCK_END");
    IElementType ESCAPED_TEXT_BLOCK_START = new BladeElementType("ESCAPED_TEXT_BLOCK_START");
    IElementType ESCAPED_TEXT_BLOCK_CONTENT = new BladeElementType("ESCAPED_TEXT_BLOCK_CONTENT");
    IElementType ESCAPED_TEXT_BLOCK_END = new BladeElementType("ESCAPED_TEXT_BLOCK_END");
    /**
     * All three content types are distinct instances, so only the type object tells raw block
     * content from plain or escaped content.
     */
    IElementType RAW_TEXT_BLOCK_START = new BladeElementType("RAW_TEXT_BLOCK_START");
    IElementType RAW_TEXT_BLOCK_CONTENT = new BladeElementType("RAW_TEXT_BLOCK_CONTENT");
    IElementType RAW_TEXT_BLOCK_END = new BladeElementType("RAW_TEXT_BLOCK_END");

    // Directive statement
    IElementType CUSTOM_DIRECTIVE = new BladeElementType("CUSTOM_DIRECTIVE");
    /**
     * The directive braces are Blade-specific types, separate from any PHP token.
     * DIRECTIVE_PARAMETER_CONTENT is a single type for the text between them.
     */
    IElementType DIRECTIVE_LBRACE = new BladeElementType("DIRECTIVE_LBRACE");
    IElementType DIRECTIVE_RBRACE = new BladeElementType("DIRECTIVE_RBRACE");
    IElementType DIRECTIVE_PARAMETER_CONTENT = new BladeElementType("DIRECTIVE_PARAMETER_CONTENT");
    /**
     * PHP_DIRECTIVE_CONTENT is a different type from TEMPLATE_PHP_TEXT, so PHP held by a directive
     * and PHP template text can be told apart even though both hold PHP source.
     */
    IElementType PHP_DIRECTIVE_CONTENT = new BladeElementType("PHP_DIRECTIVE_CONTENT");

    // Laravel directives
    BladeDirectiveElementType SECTION_DIRECTIVE = new BladeDirectiveElementType("@section", "SECTION_DIRECTIVE");
    /**
     * Each directive type takes the keyword first, with its leading @ and its letter case exactly
     * as written, and a debug name second. CUSTOM_DIRECTIVE above is a plain element type with no
     * keyword, standing apart from these named ones.
     */
    BladeDirectiveElementType SHOW_DIRECTIVE = new BladeDirectiveElementType("@show", "SHOW_DIRECTIVE");
    BladeDirectiveElementType YIELD_DIRECTIVE = new BladeDirectiveElementType("@yield", "YIELD_DIRECTIVE");
    BladeDirectiveElementType EXTENDS_DIRECTIVE = new BladeDirectiveElementType("@extends", "EXTENDS_DIRECTIVE");
    BladeDirectiveElementType PARENT_DIRECTIVE = new BladeDirectiveElementType("@parent", "PARENT_DIRECTIVE");
    BladeDirectiveElementType STOP_DIRECTIVE = new BladeDirectiveElementType("@stop", "STOP_DIRECTIVE");
    BladeDirectiveElementType IF_DIRECTIVE = new BladeDirectiveElementType("@if", "IF_DIRECTIVE");
    BladeDirectiveElementType ELSEIF_DIRECTIVE = new BladeDirectiveElementType("@elseif", "ELSEIF_DIRECTIVE");
    BladeDirectiveElementType ELSE_DIRECTIVE = new BladeDirectiveElementType("@else", "ELSE_DIRECTIVE");
    BladeDirectiveElementType ENDIF_DIRECTIVE = new BladeDirectiveElementType("@endif", "ENDIF_DIRECTIVE");
    BladeDirectiveElementType UNLESS_DIRECTIVE = new BladeDirectiveElementType("@unless", "UNLESS_DIRECTIVE");
    BladeDirectiveElementType ENDUNLESS_DIRECTIVE = new BladeDirectiveElementType("@endunless", "ENDUNLESS_DIRECTIVE");
    BladeDirectiveElementType FOR_DIRECTIVE = new BladeDirectiveElementType("@for", "FOR_DIRECTIVE");
    BladeDirectiveElementType ENDFOR_DIRECTIVE = new BladeDirectiveElementType("@endfor", "ENDFOR_DIRECTIVE");
    BladeDirectiveElementType FOREACH_DIRECTIVE = new BladeDirectiveElementType("@foreach", "FOREACH_DIRECTIVE");
    BladeDirectiveElementType ENDFOREACH_DIRECTIVE = new BladeDirectiveElementType("@endforeach", "ENDFOREACH_DIRECTIVE");
    BladeDirectiveElementType WHILE_DIRECTIVE = new BladeDirectiveElementType("@while", "WHILE_DIRECTIVE");
    BladeDirectiveElementType ENDWHILE_DIRECTIVE = new BladeDirectiveElementType("@endwhile", "ENDWHILE_DIRECTIVE");
    BladeDirectiveElementType INCLUDE_DIRECTIVE = new BladeDirectiveElementType("@include", "INCLUDE_DIRECTIVE");
    BladeDirectiveElementType INCLUDE_IF_DIRECTIVE = new BladeDirectiveElementType("@includeIf", "INCLUDE_IF_DIRECTIVE");
    BladeDirectiveElementType INCLUDE_WHEN_DIRECTIVE = new BladeDirectiveElementType("@includeWhen", "INCLUDE_WHEN_DIRECTIVE");
    BladeDirectiveElementType INCLUDE_FIRST_DIRECTIVE = new BladeDirectiveElementType("@includeFirst", "INCLUDE_FIRST_DIRECTIVE");
    BladeDirectiveElementType OVERWRITE_DIRECTIVE = new BladeDirectiveElementType("@overwrite", "OVERWRITE_DIRECTIVE");
    BladeDirectiveElementType LANG_DIRECTIVE = new BladeDirectiveElementType("@lang", "LANG_DIRECTIVE");
    BladeDirectiveElementType ENDLANG_DIRECTIVE = new BladeDirectiveElementType("@endlang", "ENDLANG_DIRECTIVE");
    BladeDirectiveElementType CHOICE_DIRECTIVE = new BladeDirectiveElementType("@choice", "CHOICE_DIRECTIVE");
    BladeDirectiveElementType EACH_DIRECTIVE = new BladeDirectiveElementType("@each", "EACH_DIRECTIVE");
    BladeDirectiveElementType APPEND_DIRECTIVE = new BladeDirectiveElementType("@append", "APPEND_DIRECTIVE");
    BladeDirectiveElementType ENDSECTION_DIRECTIVE = new BladeDirectiveElementType("@endsection", "ENDSECTION_DIRECTIVE");
    BladeDirectiveElementType FORELSE_DIRECTIVE = new BladeDirectiveElementType("@forelse", "FORELSE_DIRECTIVE");
    BladeDirectiveElementType ENDFORELSE_DIRECTIVE = new BladeDirectiveElementType("@endforelse", "ENDFORELSE_DIRECTIVE");
    BladeDirectiveElementType EMPTY_DIRECTIVE = new BladeDirectiveElementType("@empty", "EMPTY_DIRECTIVE");
    BladeDirectiveElementType ENDEMPTY_DIRECTIVE = new BladeDirectiveElementType("@endempty", "ENDEMPTY_DIRECTIVE");
    BladeDirectiveElementType STACK_DIRECTIVE = new BladeDirectiveElementType("@stack", "STACK_DIRECTIVE");
    BladeDirectiveElementType PUSH_DIRECTIVE = new BladeDirectiveElementType("@push", "PUSH_DIRECTIVE");
    BladeDirectiveElementType ENDPUSH_DIRECTIVE = new BladeDirectiveElementType("@endpush", "ENDPUSH_DIRECTIVE");
    BladeDirectiveElementType PREPEND_DIRECTIVE = new BladeDirectiveElementType("@prepend", "PREPEND_DIRECTIVE");
    BladeDirectiveElementType ENDPREPEND_DIRECTIVE = new BladeDirectiveElementType("@endprepend", "ENDPREPEND_DIRECTIVE");
    BladeDirectiveElementType UNSET_DIRECTIVE = new BladeDirectiveElementType("@unset", "UNSET_DIRECTIVE");
    BladeDirectiveElementType PHP_DIRECTIVE = new BladeDirectiveElementType("@php", "PHP_DIRECTIVE");
    BladeDirectiveElementType ENDPHP_DIRECTIVE = new BladeDirectiveElementType("@endphp", "ENDPHP_DIRECTIVE");
    BladeDirectiveElementType INJECT_DIRECTIVE = new BladeDirectiveElementType("@inject", "INJECT_DIRECTIVE");
    BladeDirectiveElementType BREAK_DIRECTIVE = new BladeDirectiveElementType("@break", "BREAK_DIRECTIVE");
    BladeDirectiveElementType CONTINUE_DIRECTIVE = new BladeDirectiveElementType("@continue", "CONTINUE_DIRECTIVE");
    BladeDirectiveElementType CAN_DIRECTIVE = new BladeDirectiveElementType("@can", "CAN_DIRECTIVE");
    BladeDirectiveElementType ENDCAN_DIRECTIVE = new BladeDirectiveElementType("@endcan", "ENDCAN_DIRECTIVE");
    BladeDirectiveElementType CANNOT_DIRECTIVE = new BladeDirectiveElementType("@cannot", "CANNOT_DIRECTIVE");
    BladeDirectiveElementType ENDCANNOT_DIRECTIVE = new BladeDirectiveElementType("@endcannot", "ENDCANNOT_DIRECTIVE");
    /**
     * The debug names "ELSE_CAN_DIRECTIVE" and "ELSE_CANNOT_DIRECTIVE" carry an underscore that
     * the field names ELSECAN_DIRECTIVE and ELSECANNOT_DIRECTIVE lack.
     */
    BladeDirectiveElementType ELSECAN_DIRECTIVE = new BladeDirectiveElementType("@elsecan", "ELSE_CAN_DIRECTIVE");
    BladeDirectiveElementType ELSECANNOT_DIRECTIVE = new BladeDirectiveElementType("@elsecannot", "ELSE_CANNOT_DIRECTIVE");
    BladeDirectiveElementType HASSECTION_DIRECTIVE = new BladeDirectiveElementType("@hasSection", "HASSECTION_DIRECTIVE");
    BladeDirectiveElementType COMPONENT_DIRECTIVE = new BladeDirectiveElementType("@component", "COMPONENT_DIRECTIVE");
    BladeDirectiveElementType ENDCOMPONENT_DIRECTIVE = new BladeDirectiveElementType("@endcomponent", "ENDCOMPONENT_DIRECTIVE");
    BladeDirectiveElementType SLOT_DIRECTIVE = new BladeDirectiveElementType("@slot", "SLOT_DIRECTIVE");
    BladeDirectiveElementType ENDSLOT_DIRECTIVE = new BladeDirectiveElementType("@endslot", "ENDSLOT_DIRECTIVE");
    BladeDirectiveElementType VERBATIM_DIRECTIVE = new BladeDirectiveElementType("@verbatim", "VERBATIM_DIRECTIVE");
    BladeDirectiveElementType ENDVERBATIM_DIRECTIVE = new BladeDirectiveElementType("@endverbatim", "ENDVERBATIM_DIRECTIVE");
    BladeDirectiveElementType ISSET_DIRECTIVE = new BladeDirectiveElementType("@isset", "ISSET_DIRECTIVE");
    BladeDirectiveElementType ENDISSET_DIRECTIVE = new BladeDirectiveElementType("@endisset", "ENDISSET_DIRECTIVE");
    BladeDirectiveElementType CASE_DIRECTIVE = new BladeDirectiveElementType("@case", "CASE_DIRECTIVE");
    BladeDirectiveElementType DEFAULT_DIRECTIVE = new BladeDirectiveElementType("@default", "DEFAULT_DIRECTIVE");
    BladeDirectiveElementType SWITCH_DIRECTIVE = new BladeDirectiveElementType("@switch", "SWITCH_DIRECTIVE");
    BladeDirectiveElementType ENDSWITCH_DIRECTIVE = new BladeDirectiveElementType("@endswitch", "ENDSWITCH_DIRECTIVE");
    BladeDirectiveElementType AUTH_DIRECTIVE = new BladeDirectiveElementType("@auth", "AUTH_DIRECTIVE");
    BladeDirectiveElementType ELSE_AUTH_DIRECTIVE = new BladeDirectiveElementType("@elseauth", "ELSE_AUTH_DIRECTIVE");
    BladeDirectiveElementType ENDAUTH_DIRECTIVE = new BladeDirectiveElementType("@endauth", "ENDAUTH_DIRECTIVE");
    BladeDirectiveElementType GUEST_DIRECTIVE = new BladeDirectiveElementType("@guest", "GUEST_DIRECTIVE");
    BladeDirectiveElementType ELSE_GUEST_DIRECTIVE = new BladeDirectiveElementType("@elseguest", "ELSE_GUEST_DIRECTIVE");
    BladeDirectiveElementType ENDGUEST_DIRECTIVE = new BladeDirectiveElementType("@endguest", "ENDGUEST_DIRECTIVE");
    BladeDirectiveElementType DD_DIRECTIVE = new BladeDirectiveElementType("@dd", "DD_DIRECTIVE");
    BladeDirectiveElementType DUMP_DIRECTIVE = new BladeDirectiveElementType("@dump", "DUMP_DIRECTIVE");
    // Form helper directives
    BladeDirectiveElementType CSRF_DIRECTIVE = new BladeDirectiveElementType("@csrf", "CSRF_DIRECTIVE");
    /**
     * The form helper directives use the same keyword and debug name form as the rest, so they are
     * matched the same way.
     */
    BladeDirectiveElementType METHOD_DIRECTIVE = new BladeDirectiveElementType("@method", "METHOD_DIRECTIVE");
    // Laravel JSON directive
    BladeDirectiveElementType JSON_DIRECTIVE = new BladeDirectiveElementType("@json", "JSON_DIRECTIVE");
    /**
     * The any-ability group again uses underscored debug names: "CAN_ANY_DIRECTIVE",
     * "ELSE_CAN_ANY_DIRECTIVE" and "END_CAN_ANY_DIRECTIVE".
     */
    BladeDirectiveElementType CANANY_DIRECTIVE = new BladeDirectiveElementType("@canany", "CAN_ANY_DIRECTIVE");
    BladeDirectiveElementType ELSECANANY_DIRECTIVE = new BladeDirectiveElementType("@elsecanany", "ELSE_CAN_ANY_DIRECTIVE");
    BladeDirectiveElementType ENDCANANY_DIRECTIVE = new BladeDirectiveElementType("@endcanany", "END_CAN_ANY_DIRECTIVE");

    /**
     * Each set wraps exactly one type. Membership tests against it are therefore the same as a
     * reference check on that type, but in the TokenSet form that platform interfaces ask for.
     */
    TokenSet WHITESPACES = TokenSet.create(WHITESPACE);
    TokenSet COMMENTS = TokenSet.create(COMMENT);
    /**
     * TokenSet.EMPTY means no Blade token type is classified as a string literal.
     */
    TokenSet STRING_LITERALS = TokenSet.EMPTY;
}
