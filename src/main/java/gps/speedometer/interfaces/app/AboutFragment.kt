/*
 * Shows the About screen by inflating a fixed layout, filling each row's value text and attaching
 * a click listener to each row. Every listener receives this fragment. openItem and the public
 * fields tapCount and licensesDialog are exposed for code outside this class. While the screen is
 * started, the host toolbar is reset and navigation is hidden, and onStop dismisses any dialog
 * still held in licensesDialog.
 */
package gps.speedometer.interfaces.app

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.ui.clicks.AboutClickListener
import app.ui.clicks.AboutValueClickListener
import app.ui.clicks.MultiClickListener
import gps.speedometer.R
import app.viewmodel.NavigationHandler

class AboutFragment : Fragment() {

    /**
     * Starts at DEFAULT_VALUE and is a plain Java field, and nothing in this class changes it.
     */
    @JvmField
    var tapCount: Int = DEFAULT_VALUE

    /**
     * This class never assigns the field, and onStop dismisses it only when it is non-null.
     */
    @JvmField
    var licensesDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The cast throws ClassCastException if the host activity does not implement
        // NavigationHandler.
        val activity = activity as NavigationHandler
        activity.updateToolbar(true, null, null, null)
        activity.setNavigationVisible(false)
        activity.setToolbarAction(false, null, null)
    }

    override fun onStop() {
        licensesDialog?.dismiss()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.version_value).text = "10.1"
        // The version row is the only row whose listener also receives the root view.
        view.findViewById<ConstraintLayout>(R.id.version_item)
            .setOnClickListener(MultiClickListener(this, view))

        view.findViewById<TextView>(R.id.contact_value).text = "contact@mail.example"
        view.findViewById<ConstraintLayout>(R.id.contact_item)
            .setOnClickListener(AboutClickListener(this, 0))

        view.findViewById<TextView>(R.id.font_awesome_value).text = "https://fontawesome.com"
        view.findViewById<ConstraintLayout>(R.id.font_awesome_item)
            .setOnClickListener(AboutValueClickListener(this, "https://fontawesome.com", 0))
        view.findViewById<TextView>(R.id.transportation_value).text = "https://icons.example/designer-one"
        view.findViewById<ConstraintLayout>(R.id.transportation_item)
            .setOnClickListener(AboutValueClickListener(this, "https://icons.example/designer-one", 1))
        view.findViewById<TextView>(R.id.transport3_value).text = "https://icons.example/designer-two"
        view.findViewById<ConstraintLayout>(R.id.transport3_item)
            .setOnClickListener(AboutValueClickListener(this, "https://icons.example/designer-two", 2))

        // requireView() returns the same view passed in, because onViewCreated runs only after
        // onCreateView has returned it.
        requireView().findViewById<ConstraintLayout>(R.id.licenses_item)
            .setOnClickListener(AboutClickListener(this, 1))
    }

    fun openItem(url: String) {
        // Wraps ACTION_VIEW in a chooser with no title, so the system offers an app picker for the
        // parsed URL.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), null))
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
