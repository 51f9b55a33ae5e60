/*
 * Two constant attribute id arrays, one of five ids and one of a single id.
 */
package app.ui.expansion;

// Styleable attribute id arrays
public final class AttrIds {
    public static final int[] attrIds = {2130968985, 2130968986, 2130968987, 2130968988, 2130968990};
    public static final int[] singleAttrIds = {2130968984};
}
