/*
 * A simple message dialog. newInstance packs a title and a message string resource id into the
 * fragment arguments, onCreate reads them back into values, and onCreateDialog shows them with a
 * single OK button that only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gps.speedometer.R;

/**
 * Shows a dialog whose title and message are given as string resource ids.
 */
public final class IntPairDialogFragment extends DialogFragment
{
  private static final String ARG_TEXT_IDS = "GAL_PxyCm";

  /**
   * Index 0 is the title id and index 1 is the message id. The array is set in onCreate, so it is
   * usable only after that call.
   */
  public int[] values;

  @NonNull
  public static IntPairDialogFragment newInstance(final int title, final int message)
  {
    final IntPairDialogFragment fragment = new IntPairDialogFragment();
    final Bundle arguments = new Bundle();
    // The ids are kept in the arguments so they survive fragment recreation, when onCreate reads
    // them again.
    arguments.putIntArray(ARG_TEXT_IDS, new int[] {title, message});
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    values = requireArguments().getIntArray(ARG_TEXT_IDS);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState)
  {
    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

    builder.setTitle(values[0])
           .setMessage(values[1])
           .setPositiveButton(R.string.action_ok, null);

    final AlertDialog dialog = builder.create();

    return dialog;
  }
}
