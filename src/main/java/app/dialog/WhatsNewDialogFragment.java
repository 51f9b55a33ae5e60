/*
 * Shows a non-cancelable announcement dialog whose message is a string resource parsed as compact
 * HTML, with an icon tinted to the theme's primary text color or black. Its OK button is a
 * DialogClickListener built from this fragment, which writes false to a boolean preference when
 * pressed. Closing the dialog through its only button therefore also writes that preference.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import logging.Logger;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gps.speedometer.Application;
import gps.speedometer.R;

/**
 * Prepares and displays the what's new dialog.
 */
public final class WhatsNewDialogFragment extends DialogFragment
{
  public static final int DEFAULT_ACTION = 0;

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
  {
    // With back presses and outside taps ignored, the OK button is the only way for the user to
    // close the dialog.
    setCancelable(false);

    final Drawable icon = getResources().getDrawable(R.drawable.ic_fas_bullhorn, null);

    final Context context = getContext();
    final TypedValue value = new TypedValue();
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

    icon.mutate().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN));

    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

    // The message string is read from the application context, not the fragment's, and its HTML
    // markup is rendered as styled text.
    builder.setIcon(icon)
           .setTitle(R.string.whats_new_dialog_title)
           .setMessage(Html.fromHtml(Application.getInstance().getString(R.string.whats_new_dialog_message), Html.FROM_HTML_MODE_COMPACT))
           .setPositiveButton(R.string.action_ok, new DialogClickListener(this));

    final AlertDialog dialog = builder.create();

    return dialog;
  }
}
