/*
 * Click handler for the two exit-dialog buttons. It disables the pressed button for 500 ms to
 * absorb repeat taps, then asks the dialog to exit with the action that its integer maps to.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Handles click events for {@link ExitDialogFragment}.
 */
public final class ExitClickListener implements View.OnClickListener
{
  public final ExitDialogFragment dialog;
  public final int action;

  public ExitClickListener(@NonNull final ExitDialogFragment dialog, final int action)
  {
    this.dialog = dialog;
    this.action = action;
  }

  @Override
  public void onClick(View v)
  {
    v.setEnabled(false);

    // The view is held weakly so the delayed re-enable does not keep it reachable; if it has been
    // collected by then, nothing is re-enabled.
    final WeakReference<View> button = new WeakReference<>(v);
    new Handler(Looper.getMainLooper()).postDelayed(() -> { if (button.get() != null) button.get().setEnabled(true); }, 500);

    // action 0 continues in background, any other value pauses and exits
    dialog.exitWithAction(action == 0
      ? ExitDialogFragment.ExitAction.CONTINUE_IN_BACKGROUND
      : ExitDialogFragment.ExitAction.PAUSE_AND_EXIT);
  }
}
