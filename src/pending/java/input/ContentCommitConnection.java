/*
 * Intercepts commitContent on a wrapped InputConnection. The content goes to the handler first,
 * and it reaches the wrapped connection only when the handler returns false.
 */
package input;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps the {@link InputConnection} to allow capturing {@link InputConnection#commitContent(InputContentInfo, int, Bundle)} events.
 */
public class ContentCommitConnection extends InputConnectionWrapper {
    public final ContentCommitCallback handler;

    public ContentCommitConnection(InputConnection ic, boolean mutable, ContentCommitCallback callback) {
        super(ic, mutable);
        this.handler = callback;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        InputContentWrapper content = inputContentInfo == null ? null : new InputContentWrapper(new InputContentWrapper.InputContentInfoImpl(inputContentInfo));
        // The callback is cast to ContentCommitHandler, so any other callback type throws
        // ClassCastException; a null InputContentInfo is passed on as a null wrapper.
        return ((ContentCommitHandler) this.handler).commitContent(content, flags, opts) || super.commitContent(inputContentInfo, flags, opts);
    }
}
