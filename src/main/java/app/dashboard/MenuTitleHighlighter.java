/*
 * Runnable that sets or clears the highlight on a navigation menu title, used by the drawer hint
 * chain. Kind 0 rebuilds the title with a white foreground and a warning-colour background over
 * its full length. Any other kind leaves only the plain text. Both kinds start from a span-free
 * copy of the current title, so repeated runs replace the styling rather than stack it. Both skip
 * their work once the fragment's view is destroyed.
 */
package app.dashboard;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import gps.speedometer.R;
import gps.speedometer.interfaces.dashboard.DashboardFragment;

public final class MenuTitleHighlighter implements Runnable {
    public final DashboardFragment fragment;
    public final MenuItem item;
    public final int kind;

    public MenuTitleHighlighter(DashboardFragment dashboardFragment, MenuItem menuItem, int kind) {
        this.kind = kind;
        this.fragment = dashboardFragment;
        this.item = menuItem;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DashboardFragment dashboardFragment = this.fragment;
                MenuItem menuItem = this.item;
                if (!dashboardFragment.viewDestroyed) {
                    CharSequence title = menuItem.getTitle();
                    SpannableString string = new SpannableString(title);
                    // Asking for Object.class returns every span, whatever its type.
                    Object[] spans = string.getSpans(0, string.length(), Object.class);
                    for (Object span : spans) {
                        // Clearing existing spans first means the new colours are the only styling
                        // on the title.
                        string.removeSpan(span);
                    }
                    Resources resources = dashboardFragment.getResources();
                    int color = resources.getColor(R.color.white, null);
                    // The foreground colour covers the whole title, including any padding spaces.
                    string.setSpan(new ForegroundColorSpan(color), 0, string.length(), 0);
                    int backgroundColor = dashboardFragment.getResources().getColor(R.color.dt_color_warn, null);
                    // Exclusive at both ends, keeping the background from growing on inserts.
                    string.setSpan(new BackgroundColorSpan(backgroundColor), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuItem.setTitle(string);
                }
                return;
            }
            default: {
                DashboardFragment dashboardFragment = this.fragment;
                MenuItem menuItem = this.item;
                if (!dashboardFragment.viewDestroyed) {
                    CharSequence title = menuItem.getTitle();
                    SpannableString string = new SpannableString(title);
                    Object[] spans = string.getSpans(0, string.length(), Object.class);
                    for (Object span : spans) {
                        string.removeSpan(span);
                    }
                    // Writing back the span-free copy reverts the title to plain text. The padding
                    // spaces stay until DrawerCloseRunnable trims them.
                    menuItem.setTitle(string);
                }
                return;
            }
        }
    }
}
