/*
 * A single click handler whose action depends on which constructor built it. Kind 0 opens an
 * activity's navigation drawer, 1 opens the trip timeline from the details fragment, 2 shows the
 * trip action dialog from the edit dialog, and 3 reports the holder's trip to its listener. Each
 * branch first disables the clicked view and posts a UiTaskRunnable, holding a weak reference to
 * that view, on the main looper 500 ms later. The target is cast back according to kind, so kind
 * and target must stay paired exactly as the constructors set them.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import app.ui.clicks.UiTaskRunnable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.trips.TripViewHolder;
import app.ui.trip.TripActionDialog;
import app.ui.trip.TripEditDialog;

import gps.speedometer.R;
import gps.speedometer.interfaces.trip.details.TripDetailsFragment;
import gps.speedometer.interfaces.trip.timeline.TripTimelineActivity;

import java.lang.ref.WeakReference;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set only by a constructor, from 0 to 3, and used to pick the onClick branch.
     */
    public final int kind;
    /**
     * The object given to the constructor; onClick casts it to the type that matches kind, so a
     * mismatched pair fails with a ClassCastException.
     */
    public final Object target;

    public ActionClickListener(FragmentActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public ActionClickListener(TripDetailsFragment tripDetailsFragment) {
        this.kind = 1;
        this.target = tripDetailsFragment;
    }

    public ActionClickListener(TripEditDialog tripEditDialog) {
        this.kind = 2;
        this.target = tripEditDialog;
    }

    public ActionClickListener(TripViewHolder tripViewHolder) {
        this.kind = 3;
        this.target = tripViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Kind 3 falls through to default, and so would any other value, which casts target to
        // TripViewHolder.
        switch (this.kind) {
            case 0: {
                Activity activity = (FragmentActivity) this.target;
                view.setEnabled(false);
                // A weak reference lets the view be collected if it is detached before the delayed
                // task runs.
                WeakReference<View> reference = new WeakReference<>(view);
                // re-enable the view after a short delay to avoid double clicks
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(reference), 500L);
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
                return;
            }
            case 1: {
                TripDetailsFragment tripDetailsFragment = (TripDetailsFragment) this.target;
                view.setEnabled(false);
                WeakReference<View> reference = new WeakReference<>(view);
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(reference), 500L);
                // With no trip loaded, the click only disables the view briefly and does nothing
                // else.
                if (tripDetailsFragment.hasTrip) {
                    // The title, trip id and zone id travel to the timeline as extras under fixed
                    // keys.
                    tripDetailsFragment.startActivity(new Intent(tripDetailsFragment.getContext(), TripTimelineActivity.class)
                            .putExtra("GAL_dXbKb", tripDetailsFragment.title)
                            .putExtra("GAL_k742P", tripDetailsFragment.tripId)
                            .putExtra("GAL_UADHp", tripDetailsFragment.zoneId));
                }
                return;
            }
            case 2: {
                Fragment fragment = (TripEditDialog) this.target;
                view.setEnabled(false);
                WeakReference<View> reference = new WeakReference<>(view);
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(reference), 500L);
                // Uses the hosting activity's fragment manager, not the dialog's own;
                // requireActivity throws if the dialog is no longer attached.
                new TripActionDialog().show(fragment.requireActivity().getSupportFragmentManager(), "GAL_IgYUo");
                return;
            }
            default: {
                TripViewHolder tripViewHolder = (TripViewHolder) this.target;
                view.setEnabled(false);
                WeakReference<View> reference = new WeakReference<>(view);
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(reference), 500L);
                // Only the trip id is passed, to the listener held by the holder.
                tripViewHolder.listener.onTripSelected(tripViewHolder.tripId);
                return;
            }
        }
    }
}
