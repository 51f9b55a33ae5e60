/*
 * Reads one custom attribute from an XML attribute set into a typed value, and later pushes stored
 * attributes onto a view by reflection. parseAttributes fills a name-keyed map with
 * CustomAttribute objects whose type code picks which value field setValue fills. applyAttributes
 * then calls a public one-argument method on the view, named from that key, passing the field
 * chosen by the same code. The map is the only link between the two steps.
 */
package app.constraint.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CustomAttribute {
    public int colorValue;
    public float floatValue;
    public int intValue;
    public String name;
    /**
     * Type code; setValue and applyAttributes both switch on a_2.c applied to this code, and each
     * case in applyAttributes reads the field that setValue fills for the same case.
     */
    public int type;
    public String stringValue;
    public boolean booleanValue;

    public boolean useSetter = false;

    public CustomAttribute(String name, int type, Object value, boolean useSetter) {
        this.name = name;
        this.type = type;
        this.useSetter = useSetter;
        setValue(value);
    }

    /**
     * useSetter is not taken from the source attribute, so the copy keeps the false default.
     */
    public CustomAttribute(CustomAttribute customAttribute, Object value) {
        this.name = customAttribute.name;
        this.type = customAttribute.type;
        setValue(value);
    }

    /**
     * Only the last name and the last value met in the loop survive, so one call stores at most
     * one entry; an entry with an existing name replaces the old one.
     */
    public static void parseAttributes(Context context, XmlPullParser xmlPullParser, HashMap<String, CustomAttribute> map) {
        TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser), ConstraintStyleable.attrs);
        int indexCount = array.getIndexCount();
        boolean useSetter = false;
        int type = 0;
        Object value = null;
        String name = null;
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            // Index 0 holds a property name whose first letter is upper-cased; e.g. "alpha"
            // becomes "Alpha", which is later called as setAlpha.
            if (index == 0) {
                name = array.getString(index);
                if (name != null && name.length() > 0) {
                    char first = Character.toUpperCase(name.charAt(0));
                    String rest = name.substring(1);
                    name = new StringBuilder(String.valueOf(rest).length() + 1).append(first).append(rest).toString();
                }
            } else if (index == 10) {
                name = array.getString(index);
                useSetter = true;
            } else if (index != 1) {
                if (index != 3) {
                    if (index != 2) {
                        if (index == 7) {
                            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the dimension, which was
                            // already read in pixels, is scaled once more by the display density.
                            value = Float.valueOf(TypedValue.applyDimension(1, array.getDimension(index, 0.0f), context.getResources().getDisplayMetrics()));
                            type = 7;
                        } else if (index != 4) {
                            if (index == 5) {
                                // Missing float reads give NaN and missing integers give -1 rather
                                // than null, so these still produce an entry.
                                value = Float.valueOf(array.getFloat(index, Float.NaN));
                                type = 2;
                            } else if (index == 6) {
                                value = Integer.valueOf(array.getInteger(index, -1));
                                type = 1;
                            } else if (index == 9) {
                                value = array.getString(index);
                                type = 5;
                            } else if (index == 8) {
                                // A reference gives its resource id; a plain value falls back to
                                // getInt, and to -1 if absent.
                                int resourceId = array.getResourceId(index, -1);
                                value = Integer.valueOf(resourceId == -1 ? array.getInt(index, -1) : resourceId);
                                type = 8;
                            }
                        } else {
                            value = Float.valueOf(array.getDimension(index, 0.0f));
                            type = 7;
                        }
                    } else {
                        value = Integer.valueOf(array.getColor(index, 0));
                        type = 4;
                    }
                } else {
                    value = Integer.valueOf(array.getColor(index, 0));
                    type = 3;
                }
            } else {
                value = Boolean.valueOf(array.getBoolean(index, false));
                type = 6;
            }
        }
        // Without both a name and a value, nothing is added to the map.
        if (!(name == null || value == null)) {
            map.put(name, new CustomAttribute(name, type, value, useSetter));
        }
        // Recycled only after all reads, since the TypedArray can't be used once it is returned.
        array.recycle();
    }

    public static void applyAttributes(View view, HashMap<String, CustomAttribute> map) {
        Class<?> cls = view.getClass();
        // Each entry is tried on its own with getMethod, which finds only public methods,
        // inherited ones included; a failure skips just that entry.
        for (String key : map.keySet()) {
            CustomAttribute customAttribute = map.get(key);
            // Without useSetter the key is a property name and gets a "set" prefix
            String methodName = customAttribute.useSetter ? key : "set".concat(String.valueOf(key));
            try {
                switch (androidx.constraintlayout.core.a_2.c(customAttribute.type)) {
                    case 0:
                        cls.getMethod(methodName, new Class[]{Integer.TYPE}).invoke(view, new Object[]{Integer.valueOf(customAttribute.intValue)});
                        continue;
                    case 1:
                        cls.getMethod(methodName, new Class[]{Float.TYPE}).invoke(view, new Object[]{Float.valueOf(customAttribute.floatValue)});
                        continue;
                    case 2:
                        cls.getMethod(methodName, new Class[]{Integer.TYPE}).invoke(view, new Object[]{Integer.valueOf(customAttribute.colorValue)});
                        continue;
                    // This case wraps the color in a ColorDrawable and calls the setter that takes
                    // a Drawable.
                    case 3:
                        Method method = cls.getMethod(methodName, new Class[]{Drawable.class});
                        ColorDrawable colorDrawable = new ColorDrawable();
                        colorDrawable.setColor(customAttribute.colorValue);
                        method.invoke(view, new Object[]{colorDrawable});
                        continue;
                    case 4:
                        cls.getMethod(methodName, new Class[]{CharSequence.class}).invoke(view, new Object[]{customAttribute.stringValue});
                        continue;
                    case 5:
                        cls.getMethod(methodName, new Class[]{Boolean.TYPE}).invoke(view, new Object[]{Boolean.valueOf(customAttribute.booleanValue)});
                        continue;
                    case 6:
                        cls.getMethod(methodName, new Class[]{Float.TYPE}).invoke(view, new Object[]{Float.valueOf(customAttribute.floatValue)});
                        continue;
                    case 7:
                        cls.getMethod(methodName, new Class[]{Integer.TYPE}).invoke(view, new Object[]{Integer.valueOf(customAttribute.intValue)});
                        continue;
                    default:
                        continue;
                }
            } catch (NoSuchMethodException e) {
                e.getMessage();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the field for the matching case is written. A value of the wrong class throws
     * ClassCastException, and an unmatched case leaves all fields unchanged.
     */
    public void setValue(Object value) {
        switch (androidx.constraintlayout.core.a_2.c(this.type)) {
            case 0:
            case 7:
                this.intValue = (Integer) value;
                return;
            case 1:
            case 6:
                this.floatValue = (Float) value;
                return;
            case 2:
            case 3:
                this.colorValue = (Integer) value;
                return;
            case 4:
                this.stringValue = (String) value;
                return;
            case 5:
                this.booleanValue = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
