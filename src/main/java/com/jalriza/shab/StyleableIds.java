/*
 * Holds one constant array of integer attribute identifiers.
 */
package com.jalriza.shab;

public final class StyleableIds {
    public static final int[] styleableAttrs = {16843090, 2130903262, 2130903263, 2130903358, 2130903359,
            2130903366, 2130903367, 2130903372, 2130903443, 2130903446, 2130903673};
}
