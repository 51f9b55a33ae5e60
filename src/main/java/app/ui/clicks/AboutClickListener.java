/*
 * Handles taps on About-screen items by either opening an email chooser or building and showing a
 * licenses dialog. onClick picks the action from the mode fixed at construction: 0 sends email,
 * and any other value shows the licenses. Both paths first disable the tapped view and post a 500
 * ms task on the main looper that holds only a weak reference to it. The licenses path registers a
 * custom license, parses notices from a raw XML resource, renders them to HTML, loads that HTML
 * into a WebView placed inside an AlertDialog, and stores the shown dialog on the fragment.
 */
package app.ui.clicks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.psdev.licensesdialog.NoticesXmlParser;
import androidx.appcompat.app.AlertDialog;

import gps.speedometer.R;
import gps.speedometer.interfaces.app.AboutFragment;

import licenses.DialogDismissListener;
import licenses.DialogShowListener;
import licenses.DismissClickListener;
import de.psdev.licensesdialog.LicenseResolver;
import licenses.LinkChromeClient;
import licenses.NoticesDialog;

import de.psdev.licensesdialog.model.Notices;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

public final class AboutClickListener implements View.OnClickListener {

    /**
     * Chooses the action in onClick: 0 means email, and every other value, including negatives,
     * means licenses.
     */
    public final int mode;
    public final AboutFragment fragment;

    public AboutClickListener(AboutFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                sendEmail(v);
                break;

            default:
                showLicensesActivity(v);
                break;
        }
    }

    private void sendEmail(View v) {
        // Disabled before anything starts, so a quick second tap cannot open a second chooser
        // while the view stays disabled.
        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> buttonReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(buttonReference), 500L);

        // requireContext throws IllegalStateException when the fragment is not attached, instead
        // of returning null.
        Context context = fragment.requireContext();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the recipient
        // goes in through EXTRA_EMAIL as a one-element array.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        // A null chooser title lets the system use its default chooser heading.
        context.startActivity(Intent.createChooser(emailIntent, null));
    }

    private void showLicensesActivity(View v) {
        v.setEnabled(false);

        // Disable the view and post a delayed task holding a weak reference to it
        WeakReference<View> buttonReference = new WeakReference<>(v);
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(buttonReference), 500L);

        /* Adding custom license to the map */
        CcBy40License license = new CcBy40License();
        // Registered before the notices are parsed, because the parser looks up license names
        // through LicenseResolver.
        LicenseResolver.registerLicense(license);

        // getActivity returns null once the fragment is detached, so this path expects the
        // fragment to be attached when the tap arrives.
        Context activity = fragment.getActivity();
        activity.getString(R.string.notices_title);
        activity.getString(R.string.notices_close);
        String style = activity.getString(R.string.notices_default_style);
        Integer noticesRes = R.raw.notices;
        String closeText = activity.getString(R.string.action_close);
        if (noticesRes == null) {
            throw new IllegalStateException("Notices have to be provided, see setNotices");
        }
        int resId = noticesRes;

        /* Reading the notices from the raw XML resource */
        Notices notices;
        try {
            Resources resources = activity.getResources();
            // Rejects ids that do not point to a raw resource; the catch below rewraps this and
            // any read or parse failure as IllegalStateException.
            if (!"raw".equals(resources.getResourceTypeName(resId))) {
                throw new IllegalStateException("not a raw resource");
            }
            InputStream stream = resources.openRawResource(resId);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(stream, null);
                // nextTag moves to the first start tag, so a resource with no valid root element
                // fails here before the notices are parsed.
                parser.nextTag();
                notices = NoticesXmlParser.parse(resources.openRawResource(resId));
            } finally {
                // Closed in finally, so the stream is released even when parsing throws.
                stream.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        /* Creating a new dialog to show the Licenses */
        String html = NoticesDialog.HtmlBuilder.build(activity, notices, false, true, style);
        NoticesDialog noticesDialog = new NoticesDialog(activity, html, "", closeText,
                R.style.GalileoLicensesDialog, 0, true);

        WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        // WebView only calls WebChromeClient.onCreateWindow when multiple windows are enabled, and
        // LinkChromeClient is attached as the chrome client below.
        settings.setSupportMultipleWindows(true);

        // Follow the system night mode when the WebView supports forced dark
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // The mask isolates the night bits, for example uiMode 0x21 & 0x30 gives 0x20, which
            // equals UI_MODE_NIGHT_YES, so forced dark is turned on.
            if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

        webView.setWebChromeClient(new LinkChromeClient(activity));
        // A null base URL with explicit text/html and utf-8 loads the generated notices HTML
        // directly, without a file or network source.
        webView.loadDataWithBaseURL(null, noticesDialog.html, "text/html", "utf-8", null);

        AlertDialog.Builder builder;
        // A themeRes of 0 means no theme overlay, so the builder falls back to the plain context's
        // theme.
        if (noticesDialog.themeRes != 0) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(noticesDialog.context, noticesDialog.themeRes));
        } else {
            builder = new AlertDialog.Builder(noticesDialog.context);
        }
        builder.setTitle(noticesDialog.title).setView(webView)
                .setPositiveButton(noticesDialog.closeText, DismissClickListener.INSTANCE);
        AlertDialog dialog = builder.create();
        // Both listeners receive the NoticesDialog wrapper, which ties the dialog's show and
        // dismiss events back to it.
        dialog.setOnDismissListener(new DialogDismissListener(noticesDialog));
        dialog.setOnShowListener(new DialogShowListener(noticesDialog, dialog));
        dialog.show();
        // Assigned after show(), so the fragment holds the dialog instance that is actually on
        // screen.
        fragment.licensesDialog = dialog;
    }


}
