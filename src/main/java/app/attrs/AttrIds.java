/*
 * Two constant public arrays of integer attribute identifiers, grouped as shared static fields.
 */
package app.attrs;

public final class AttrIds {
    public static final int[] pairAttrIds = {2130969133, 2130969538};
    public static final int[] extendedAttrIds = {16842931, 2130969148, 2130969149, 2130969150, 2130969199, 2130969209, 2130969210};
}
