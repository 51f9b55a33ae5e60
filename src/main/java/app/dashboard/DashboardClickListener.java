/*
 * Routes dashboard clicks by kind. Kind 0 refreshes the recording state, 1 plays a drawer hint
 * that points at one menu entry, and any other value navigates to the trips destination. The hint
 * runs as a timed chain on the main looper. It pads the entry title and opens the drawer. At 600
 * ms MenuTitleHighlighter kind 0 colours the title, and at 1800 ms kind 1 strips that colour. At
 * 2400 ms DrawerCloseRunnable closes the drawer, navigates and trims the padding. The highlight is
 * therefore visible for 1.2 s, then gone 0.6 s before the drawer closes.
 */
package app.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import app.ui.clicks.UiTaskRunnable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;

import gps.speedometer.R;
import gps.speedometer.interfaces.dashboard.DashboardFragment;

import java.lang.ref.WeakReference;

public final class DashboardClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;
    /**
     * 0, 1 or any other value for the default branch; TripStateHandler builds one with 2 for its
     * snackbar action.
     */
    public final int kind;

    public DashboardClickListener(DashboardFragment dashboardFragment, int kind) {
        this.kind = kind;
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                DashboardFragment dashboardFragment = this.fragment;
                view.setEnabled(false);
                WeakReference<View> reference = new WeakReference<>(view);
                // re-enable the button after a short delay to avoid double clicks
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(reference), 500L);
                dashboardFragment.updateRecordingState();
                return;
            }
            case 1: {
                DashboardFragment dashboardFragment = this.fragment;
                Activity activity = dashboardFragment.getActivity();
                // getActivity returns null once the fragment is detached, and then the click is
                // ignored.
                if (activity != null) {
                    DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                    NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_drawer);
                    MenuItem findItem = navigationView.getMenu().findItem(R.id.nav_destination_it_doesnt_work);
                    MenuTitleHighlighter highlightRunnable = new MenuTitleHighlighter(dashboardFragment, findItem, 0);
                    MenuTitleHighlighter clearRunnable = new MenuTitleHighlighter(dashboardFragment, findItem, 1);
                    Runnable drawerCloseRunnable = new DrawerCloseRunnable(dashboardFragment, drawerLayout, navigationView, findItem);
                    // The padding spaces fall inside the background span applied later, so the
                    // highlight extends a space past each end of the text; DrawerCloseRunnable
                    // trims them off.
                    findItem.setTitle(" " + findItem.getTitle() + " ");
                    drawerLayout.openDrawer(Gravity.START);
                    // All three tasks share one handler and are timed from this moment, so their
                    // order is fixed by the 600, 1800 and 2400 ms delays.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(highlightRunnable, 600L);
                    handler.postDelayed(clearRunnable, 1800L);
                    handler.postDelayed(drawerCloseRunnable, 2400L);
                }
                return;
            }
            default:
                // Reached for kind 2 and any other value that is not 0 or 1.
                NavHostFragment.findNavController(this.fragment).navigate(R.id.nav_destination_trips, null, null);
                return;
        }
    }
}
