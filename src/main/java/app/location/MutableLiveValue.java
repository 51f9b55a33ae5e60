package app.location;

/**
 * Makes postValue and setValue public, delegating to the superclass.
 */
public final class MutableLiveValue<T> extends LiveValue<T> {

    public MutableLiveValue(T t) {
        super(t);
    }

    @Override
    public void postValue(T t) {
        super.postValue(t);
    }

    @Override
    public void setValue(T t) {
        super.setValue(t);
    }
}
