package viewmodel

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Shows the action button with the given icon and click listener, or hides it.
 */
class FabAnimator(
    private val fab: FloatingActionButton,
    private val show: Boolean,
    private val imageRes: Int?,
    private val listener: View.OnClickListener?
) : Runnable {
    override fun run() {
        if (!show) {
            // Hiding leaves the icon and the click listener as they were.
            fab.hide()
            return
        }
        // A null imageRes keeps the icon already shown.
        imageRes?.let { fab.setImageResource(it) }
        // A null listener replaces, and so removes, any earlier one.
        fab.setOnClickListener(listener)
        fab.show()
    }
}
