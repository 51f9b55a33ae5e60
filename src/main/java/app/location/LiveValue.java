/*
 * LiveData seeded with an initial value; getValue only delegates to the superclass.
 */
package app.location;

import androidx.lifecycle.LiveData;

public class LiveValue<T> extends LiveData<T> {
    @Override
    public T getValue() {
        return super.getValue();
    }

    public LiveValue(T initialValue) {
        super(initialValue);
    }
}
