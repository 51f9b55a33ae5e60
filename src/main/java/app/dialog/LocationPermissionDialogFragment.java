/*
 * A rationale dialog for a permission request carried in the fragment arguments as a
 * PermissionRequest. onCreate reads the request back. onCreateDialog builds a dialog with a tinted
 * icon, a title, a message and an OK button for the fine-location permission, and throws
 * IllegalArgumentException for any other permission. onDismiss posts the request as event 3 on the
 * event bus whenever the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.util.ParamFormatter;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import logging.Logger;
import events.EventBus;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

public final class LocationPermissionDialogFragment extends DialogFragment
{
  private static final String ARG_REQUEST = "GAL_u6j6A";

  /**
   * Parcelable pair of a permission name and a request code. writeToParcel writes the string and
   * then the int, and CREATOR reads them in that same order.
   */
  public static final class PermissionRequest implements Parcelable
  {
    public String permission;
    public int requestCode;

    public static final Parcelable.Creator<PermissionRequest> CREATOR = new Parcelable.Creator<PermissionRequest>()
    {
      @Override
      public PermissionRequest createFromParcel(Parcel source)
      {
        return new PermissionRequest(source.readString(), source.readInt());
      }

      @Override
      public PermissionRequest[] newArray(int size)
      {
        return new PermissionRequest[size];
      }
    };

    public PermissionRequest(final String permission, final int requestCode)
    {
      this.permission = permission;
      this.requestCode = requestCode;
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj)
        return true;

      if (!(obj instanceof PermissionRequest))
        return false;

      final PermissionRequest o = (PermissionRequest) obj;

      // Two requests are equal when their permission names match through equalObjects and their
      // codes match; hashCode combines the same two fields.
      return DatabaseConverters.equalObjects(permission, o.permission) && requestCode == o.requestCode;
    }

    @Override
    public int hashCode()
    {
      int hash = permission.hashCode();
      // For a permission hash h and code 2, the result is 31 * h + 2, wrapping on int overflow.
      hash = 31 * hash + Integer.hashCode(requestCode);
      return hash;
    }

    @Override
    public String toString()
    {
      return "Data(permission=" + permission + ", requestCode=" + requestCode + ')';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeString(permission);
      dest.writeInt(requestCode);
    }
  }

  public PermissionRequest request;

  /**
   * Invoked on dismiss or cancel.
   */
  @Override
  public void onDismiss(final DialogInterface dialog)
  {
    super.onDismiss(dialog);

    // Posted after the superclass finishes dismissing, carrying the same request object the dialog
    // was created with.
    EventBus.INSTANCE.post(3, request);
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    request = requireArguments().getParcelable(ARG_REQUEST);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
  {
    // Only the fine-location permission has a dialog; any other string falls through to the
    // exception below.
    if (DatabaseConverters.equalObjects(request.permission, "android.permission.ACCESS_FINE_LOCATION"))
    {
      final String title;
      final String message;
      final Drawable icon;

      {
        final Resources res = getResources();
        icon = res.getDrawable(R.drawable.ic_fas_map_marker_alt, null);
        title = res.getString(R.string.permission_dialog_location_title);
        message = res.getString(R.string.permission_dialog_location_message);
      }

      final Context themeContext = getContext();
      final TypedValue value = new TypedValue();
      // Null means no context or theme was available; the fallback branch logs it and uses black.
      Boolean resolved = null;

      if (themeContext != null)
      {
        final Resources.Theme theme = themeContext.getTheme();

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

      final Context context = requireActivity();
      final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);

      builder.setIcon(icon)
             .setTitle(title)
             .setMessage(message)
             .setPositiveButton(R.string.action_ok, null);

      final AlertDialog dialog = builder.create();

      return dialog;
    }

    // The message is formatted from a key string, with the permission name as its only argument.
    throw new IllegalArgumentException(ParamFormatter.format("GAL_oQ0we", new Object[] {request == null ? null : request.permission}));
  }
}
