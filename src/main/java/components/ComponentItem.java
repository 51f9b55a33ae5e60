package components;

/**
 * Component kept in an axis' list of limit lines; it only carries the base
 * component settings.
 */
public class ComponentItem extends ComponentBase {

}
