package app.location;

/**
 * Overrides i and k only to delegate to the superclass.
 */
public final class MutableLiveValue<T> extends LiveValue<T> {

    public MutableLiveValue(T t) {
        super(t);
    }

    @Override
    public void i(T t) {
        super.i(t);
    }

    @Override
    public void k(T t) {
        super.k(t);
    }
}
