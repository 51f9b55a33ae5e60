/*
 * Turns keyboard-committed media into a ClipData-based ContentPayload and delivers it to the
 * target view through ContentTransfer. When the read-permission flag is set, it first requests
 * permission and adds the InputContentInfo to a copy of the extras. It then builds the payload
 * from the content description, URI, link URI and extras. The return value tells whether the view
 * accepted everything.
 */
package input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import content.ContentPayload;
import content.ContentTransfer;

/**
 * Listen to media input content types and pass them to the consumer {@link android.view.View}.
 */
public class ContentCommitHandler implements ContentCommitCallback {
    public final View view;

    public ContentCommitHandler(View view) {
        this.view = view;
    }

    public boolean commitContent(InputContentWrapper inputContentInfoCompat, int flags, Bundle opts) {
        // Bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION. If the permission
        // request throws, the method returns false, so ContentCommitConnection falls back to the
        // wrapped connection.
        if ((flags & 1) != 0) {
            try {
                ((InputContentWrapper.InputContentInfoImpl) inputContentInfoCompat.implementation).requestPermission();
            } catch (Exception e) {
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentWrapper.InputContentInfoImpl) inputContentInfoCompat.implementation).getInputContentInfo();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copying leaves the caller's Bundle unchanged by the added key.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clip = new ClipData(((InputContentWrapper.InputContentInfoImpl) inputContentInfoCompat.implementation).inputContentInfo.getDescription(), new ClipData.Item(((InputContentWrapper.InputContentInfoImpl) inputContentInfoCompat.implementation).inputContentInfo.getContentUri()));
        ContentPayload.PayloadBuilder payloadBuilder;
        // Chooses the builder by platform level, 31 and above or older, and both builders get the
        // same clip and the value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            payloadBuilder = new ContentPayload.PayloadBuilderApi31(clip, 2);
        } else {
            payloadBuilder = new ContentPayload.PayloadBuilderLegacy(clip, 2);
        }
        payloadBuilder.setLinkUri(((InputContentWrapper.InputContentInfoImpl) inputContentInfoCompat.implementation).inputContentInfo.getLinkUri());
        payloadBuilder.setExtras(opts);
        ContentPayload payload = payloadBuilder.build();
        // A null from receive means no part of the payload was returned unconsumed, which this
        // method reports as true.
        return ContentTransfer.receive(this.view, payload) == null;
    }
}
