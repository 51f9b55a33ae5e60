/*
 * Wraps an InputContentInfo behind an empty interface; callers reach the platform object by
 * casting the implementation to InputContentInfoImpl.
 */
package input;

import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper {
    public final InputContentApi implementation;

    public InputContentWrapper(InputContentApi implementation) {
        this.implementation = implementation;
    }

    public interface InputContentApi {
    }

    public static final class InputContentInfoImpl implements InputContentApi {
        public final InputContentInfo inputContentInfo;

        /**
         * Casts the argument, so anything that is not an InputContentInfo throws
         * ClassCastException here.
         */
        public InputContentInfoImpl(Object content) {
            this.inputContentInfo = (InputContentInfo) content;
        }

        public Object getInputContentInfo() {
            return this.inputContentInfo;
        }

        public void requestPermission() {
            this.inputContentInfo.requestPermission();
        }
    }
}
