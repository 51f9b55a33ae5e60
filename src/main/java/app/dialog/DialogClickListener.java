/*
 * One dialog click handler serves three dialogs, and the constructor that built it sets kind to
 * choose its behaviour. For the what's-new fragment, it writes false to a boolean preference. For
 * the trip-delete dialog, it fetches the trip service from Koin and launches the deletion on the
 * IO dispatcher. For the marker settings dialog, it rebuilds a set of marker names from the check
 * boxes; only if that set differs from the dialog's stored set does it save the set and post event
 * 10 on the event bus. The clicked button index is ignored.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.preference.PreferenceManager;

import gps.speedometer.infrastructure.common.AppConstants;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import app.map.listeners.MarkerSettingsDialog;
import app.trip.TripApplicationService;
import app.ui.trip.DeleteTripKt;
import trip.TripDeleteDialog;
import gps.speedometer.infrastructure.room.DatabaseConverters;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import events.EventBus;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles click events for dialogs.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener
{
  /** which constructor created this listener */
  public final int kind;

  /**
   * The dialog or fragment passed to the constructor. onClick casts it back according to kind, so
   * kind and target must always be set together.
   */
  public final Object target;

  public DialogClickListener(final WhatsNewDialogFragment fragment)
  {
    kind = 0;
    target = fragment;
  }

  public DialogClickListener(final TripDeleteDialog fragment)
  {
    kind = 1;
    target = fragment;
  }

  public DialogClickListener(final MarkerSettingsDialog dialog)
  {
    kind = 2;
    target = dialog;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which)
  {
    // Every constructor sets kind to 0, 1 or 2, so each click takes exactly one branch.
    switch (kind)
    {
      case 0:
      {
        final WhatsNewDialogFragment fragment = (WhatsNewDialogFragment) target;
        PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().putBoolean("GAL_E0GSe", false).apply();
        break;
      }

      case 1:
      {
        final TripDeleteDialog deleteDialog = (TripDeleteDialog) target;

        final TripApplicationService tripApplicationService = (TripApplicationService) ComponentCallbackExtKt.getKoin(deleteDialog).get(Reflection.getOrCreateKotlinClass(TripApplicationService.class), null, null);

        // The coroutine is launched in GlobalScope, so it is not tied to the dialog's lifetime.
        // The lambda passes its continuation straight into the suspending deleteTrip call.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> DeleteTripKt.deleteTrip(deleteDialog, tripApplicationService, continuation));
        break;
      }

      case 2:
      {
        final MarkerSettingsDialog markerDialog = (MarkerSettingsDialog) target;

        final Set<String> selectedMarkers = new HashSet<>();

        for (AppConstants.MapMarker marker : AppConstants.MapMarker.values())
        {
          final CheckBox checkBox;

          // Each marker is matched to one check box by its ordinal. A marker with an ordinal above
          // 3 would reach the default branch and throw.
          switch (marker.ordinal())
          {
          case 0:
            checkBox = markerDialog.viewHolder.tripPausedBox;
            break;
          case 1:
            checkBox = markerDialog.viewHolder.tripResumedBox;
            break;
          case 2:
            checkBox = markerDialog.viewHolder.signalLostBox;
            break;
          case 3:
            checkBox = markerDialog.viewHolder.signalFoundBox;
            break;
          default:
            throw new NoWhenBranchMatchedException();
          }

          if (!checkBox.isChecked())
          {
            // collect the markers whose box is not checked
            selectedMarkers.add(marker.name());
          }
        }

        // fire if anything really changed

        final boolean shouldFire = !DatabaseConverters.equalObjects(
          selectedMarkers,
          markerDialog.selectedMarkers
        );

        if (shouldFire)
        {
          // An empty set is stored as null, which removes the preference value instead of saving
          // an empty set. For example, if only the signal-lost box is unchecked, the stored set
          // holds the single name of the marker at ordinal 2.
          PreferenceManager.getDefaultSharedPreferences(markerDialog.requireContext()).edit()
            .putStringSet("GAL_RaD83", selectedMarkers.isEmpty() ? null : selectedMarkers)
            .apply();
        }

        if (shouldFire)
        {
          // The event is posted after apply, which updates the in-memory preferences at once, so
          // observers that read the preference see the new set.
          EventBus.INSTANCE.post(10, Boolean.TRUE);
        }

        break;
      }
    }
  }
}
