package licenses;

import android.content.Context;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.model.Notices;

/**
 * What the licences dialog shows: its title, the notices as HTML, the close text and its theme.
 */
public final class NoticesDialog {
    public final Context context;
    public final String html;
    public final String title;
    public final String closeText;
    public final int themeRes;
    /**
     * 0 means no divider colour; DialogShowListener then leaves the divider alone.
     */
    public final int dividerColor;
    public final boolean darkMode;

    public NoticesDialog(Context context, String html, String title, String closeText, int themeRes, int dividerColor, boolean darkMode) {
        this.context = context;
        this.html = html;
        this.title = title;
        this.closeText = closeText;
        this.themeRes = themeRes;
        this.dividerColor = dividerColor;
        this.darkMode = darkMode;
    }

    public static final class HtmlBuilder {
        /**
         * The notices as HTML, with the licences dialog's own notice at the end when asked for.
         */
        public static String build(Context context, Notices notices, boolean fullLicenseText, boolean includeOwnLicense, String style) {
            if (includeOwnLicense) {
                // Adds to the Notices passed in, so building twice from the same object lists the
                // own notice twice.
                notices.addNotice(LicensesDialog.LICENSES_DIALOG_NOTICE);
            }
            // style is the CSS put into the generated HTML.
            return NoticesHtmlBuilder.create(context).setNotices(notices).setShowFullLicenseText(fullLicenseText).setStyle(style).build();
        }
    }
}
