/*
 * Final step of the drawer hint that DashboardClickListener kind 1 posts 2400 ms after its click.
 * It closes the drawer with animation, navigates to the hinted destination unless that destination
 * is already current, and trims the padding spaces from the menu title. If the fragment's view was
 * destroyed while the task waited, it does nothing.
 */
package app.dashboard;

import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;

import gps.speedometer.R;
import gps.speedometer.interfaces.dashboard.DashboardFragment;

import kotlin.text.StringsKt;

public final class DrawerCloseRunnable implements Runnable {
    public final DrawerLayout drawer;
    public final DashboardFragment fragment;
    public final MenuItem menuItem;
    public final NavigationView navigationView;

    public DrawerCloseRunnable(DashboardFragment dashboardFragment, DrawerLayout drawerLayout, NavigationView navigationView, MenuItem menuItem) {
        this.fragment = dashboardFragment;
        this.drawer = drawerLayout;
        this.navigationView = navigationView;
        this.menuItem = menuItem;
    }

    @Override
    public final void run() {
        // The task can run after the view is gone; this flag keeps it from touching the drawer or
        // navigation then.
        if (!this.fragment.viewDestroyed) {
            this.drawer.closeDrawer(this.navigationView, true);
            NavController controller = NavHostFragment.findNavController(this.fragment);
            androidx.navigation.NavDestination destination = controller.getCurrentDestination();
            // navigate only if the destination is not already shown
            if (destination == null || destination.getId() != R.id.nav_destination_it_doesnt_work) {
                controller.navigate(R.id.nav_destination_it_doesnt_work, null, null);
            }
            // Removes the spaces that were added around the title before the drawer opened.
            this.menuItem.setTitle(StringsKt.trim(this.menuItem.getTitle()));
        }
    }
}
