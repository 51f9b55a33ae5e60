package app.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.constraintlayout.core.a_2;
import androidx.preference.PreferenceManager;

import com.bugsnag.android.repackaged.dslplatform.json.ConfigurationException;

import internal.TypeReferences;

import app.map.listeners.MarkerSettingsDialog;
import app.trip.TripApplicationService;
import app.ui.trip.DeleteTripSuspendLambda;
import trip.TripFragment;
import gps.speedometer.infrastructure.room.DatabaseConverters;
import builders.BuildersKt;
import coroutines.Dispatchers;
import coroutines.GlobalScope;
import events.EventBus;
import di.ServiceLocator;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles click events for dialogs.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener
{
  /** which constructor created this listener */
  public final int kind;

  public final Object target;

  public DialogClickListener(final WhatsNewDialogFragment fragment)
  {
    kind = 0;
    target = fragment;
  }

  public DialogClickListener(final TripFragment fragment)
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
    // kind tells which constructor was used, and so which concrete type target can safely be cast
    // to.
    switch (kind)
    {
      case 0:
      {
        final WhatsNewDialogFragment f = (WhatsNewDialogFragment) target;
        // Clears the flag after the user confirms, so the what's new dialog is not shown again.
        PreferenceManager.getDefaultSharedPreferences(f.getContext()).edit().putBoolean("GAL_E0GSe", false).apply();
        break;
      }

      case 1:
      {
        final TripFragment f = (TripFragment) target;

        final TripApplicationService tripApplicationService = (TripApplicationService) ServiceLocator.get(f).get(TypeReferences.typeOf(TripApplicationService.class), null, null);

        // The trip is deleted on the IO dispatcher in the global scope, so it is not cancelled
        // when the fragment goes away.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.IO, 0, new DeleteTripSuspendLambda(tripApplicationService, f, null), 2, null);
        break;
      }

      case 2:
      {
        final MarkerSettingsDialog f = (MarkerSettingsDialog) target;

        final Set<String> selectedMarkers = new HashSet<>();

        for (int marker : a_2.gps$speedometer$infrastructure$common$AppConstants$MapMarker$s$values())
        {
          final CheckBox v;

          // Positions 0 to 3 correspond to the four checkboxes in fixed order; any other position
          // throws.
          switch (a_2.c(marker))
          {
          case 0:
            v = f.viewHolder.first;
            break;
          case 1:
            v = f.viewHolder.second;
            break;
          case 2:
            v = f.viewHolder.third;
            break;
          case 3:
            v = f.viewHolder.fourth;
            break;
          default:
            throw new ConfigurationException(5);
          }

          // The stored set holds unchecked markers, which means it records the markers that are
          // hidden.
          if (!v.isChecked())
          {
            // collect the markers whose box is not checked
            selectedMarkers.add(a_2.g(marker));
          }
        }

        // fire if anything really changed

        final boolean shouldFire = !DatabaseConverters.equalObjects(
          selectedMarkers,
          f.selectedMarkers == null ? null : f.selectedMarkers
        );

        if (shouldFire)
        {
          // An empty set is stored as null, which removes the key.
          PreferenceManager.getDefaultSharedPreferences(f.requireContext()).edit()
            .putStringSet("GAL_RaD83", selectedMarkers.isEmpty() ? null : selectedMarkers)
            .apply();
        }

        if (shouldFire)
        {
          // Tells listeners that the marker preferences have changed.
          EventBus.INSTANCE.post(10, Boolean.TRUE);
        }

        break;
      }
    }
  }
}
