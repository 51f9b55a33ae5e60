/*
 * Click handler that disables the tapped view, posts a 500 ms task on the main looper with a weak
 * reference to it, and then asks the fragment to open the stored value through openItem.
 */
package app.ui.clicks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;


import gps.speedometer.interfaces.app.AboutFragment;

import java.lang.ref.WeakReference;

public final class AboutValueClickListener implements View.OnClickListener {

    public final int mode;
    public final String value;
    public final AboutFragment fragment;

    public AboutValueClickListener(AboutFragment fragment, String value, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        // All three branches call openValue, so the result is the same whatever mode holds.
        switch (mode) {
            case 0:
                openValue(v);
                break;
            case 1:
                openValue(v);
                break;
            default:
                openValue(v);
                break;
        }
    }

    private void openValue(View v) {
        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> buttonReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(buttonReference), 500L);

        // value is passed on unchanged; this class does not check it for null or empty.
        fragment.openItem(value);
    }
}
