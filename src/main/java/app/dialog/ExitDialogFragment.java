/*
 * Builds an exit confirmation dialog from an inflated layout with two text buttons, each wired to
 * an ExitClickListener, plus a cancel button that only closes the dialog. The header icon is
 * tinted with the theme's primary text color, falling back to black when that attribute cannot be
 * resolved. When a button is pressed, exitWithAction dismisses the dialog and, after a short
 * delay, posts the chosen ExitAction as event 1 on the event bus.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import logging.Logger;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import events.EventBus;

import gps.speedometer.R;

/**
 * Exit dialog.
 */
public final class ExitDialogFragment extends DialogFragment
{
  public static final int DEFAULT_ACTION = 0;

  /**
   * ExitClickListener maps action 0 to the first constant and any other value to the second.
   */
  public enum ExitAction
  {
    CONTINUE_IN_BACKGROUND,
    PAUSE_AND_EXIT
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
  {
    final LayoutInflater inflater = requireActivity().getLayoutInflater();
    // No parent is passed because setView hands the inflated layout to the dialog.
    @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_application_exit, null);

    final TextView buttonContinue = view.findViewById(R.id.continue_in_background);
    buttonContinue.setOnClickListener(new ExitClickListener(this, 0));

    final TextView buttonPause = view.findViewById(R.id.pause_and_exit);
    buttonPause.setOnClickListener(new ExitClickListener(this, 1));

    final Drawable icon = getResources().getDrawable(R.drawable.ic_fas_sign_out_alt, null);

    final Context context = getContext();
    final TypedValue value = new TypedValue();
    // Stays null when there is no context or theme, and the log line then reports it as null.
    Boolean resolved = null;

    if (context != null)
    {
      final Resources.Theme theme = context.getTheme();

      if (theme != null)
        resolved = theme.resolveAttribute(android.R.attr.textColorPrimary, value, true);
    }

    final int iconColor;

    if (resolved != null && resolved)
      iconColor = value.data;
    else
    {
      Logger.INSTANCE.log("Could not get color for attribute %d, resolved: %b", android.R.attr.textColorPrimary, resolved);
      iconColor = Color.BLACK;
    }

    // mutate gives this drawable its own state, so the tint does not change other uses of the same
    // icon resource.
    icon.mutate().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN));

    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

    builder.setIcon(icon)
           .setTitle(R.string.exit_dialog_title)
           .setView(view)
           .setNegativeButton(R.string.action_cancel, null);

    final AlertDialog dialog = builder.create();

    return dialog;
  }

  public final void exitWithAction(final ExitAction action)
  {
    dismiss();

    // The event is posted 100 ms after dismiss, on the main thread, rather than inside the
    // dismissal.
    new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.INSTANCE.post(1, action), 100);
  }
}
