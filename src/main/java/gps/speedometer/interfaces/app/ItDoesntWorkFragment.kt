/*
 * Builds the troubleshooting screen, where two answers are rendered from HTML string resources.
 * The first answer is filled with the app name, an Android version label, the raw manufacturer, a
 * sanitized model string and a help-page URL picked by manufacturer. Each time the view is
 * created, the fragment stores false under a boolean preference. On recreation from saved state,
 * it also queues a UiTaskRunnable on the view. On start, it resets the host toolbar and hides
 * navigation.
 */
package gps.speedometer.interfaces.app

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.clicks.UiTaskRunnable
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import gps.speedometer.R
import app.viewmodel.NavigationHandler
import java.util.regex.Pattern

class ItDoesntWorkFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_it_doesnt_work, container, false)
    }

    override fun onStart() {
        super.onStart()
        val activity = activity as NavigationHandler
        activity.updateToolbar(true, null, null, null)
        activity.setNavigationVisible(false)
        activity.setToolbarAction(false, null, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // apply() writes asynchronously, and the value is reset on every view creation, including
        // after rotation.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("GAL_KB7Xe", false).apply()

        // Setup strings
        val appName = resources.getString(R.string.app_name_long)
        view.findViewById<TextView>(R.id.screen_off_problem_title).text =
            resources.getString(R.string.screen_off_problem)

        val screenOffProblemAnswer = view.findViewById<TextView>(R.id.screen_off_problem_answer)
        val manufacturerValue = Build.MANUFACTURER
        // Removes every character other than ASCII letters, digits and spaces, then turns spaces
        // into '+'; for example, "Sony Mobile, Inc." becomes "Sony+Mobile+Inc".
        val phoneModel = Pattern.compile("[^a-zA-Z0-9\\x20]")
            .matcher(manufacturerValue)
            .replaceAll("")
            .replace(' ', '+')
        // Only API levels 26 to 31 get a label, and any other level yields "Android " with an
        // empty suffix.
        val androidVersion = "Android " + when (Build.VERSION.SDK_INT) {
            31 -> "12"
            30 -> "11 (R)"
            29 -> "10 (Q)"
            28 -> "Pie 9.0 (P)"
            27 -> "Oreo 8.1 (O)"
            26 -> "Oreo 8.0 (O)"
            else -> ""
        }

        // Pick the page for the device maker, or the general one
        val manufacturer = manufacturerValue.lowercase()
        val companies = arrayOf(
            "oneplus",
            "huawei",
            "samsung",
            "xiaomi",
            "meizu",
            "asus",
            "wiko",
            "lenovo",
            "oppo",
            "nokia",
            "sony",
            "google",
            "htc"
        )
        // Matching is by substring of the lowercased manufacturer, and the first array entry that
        // matches wins; for example, "HUAWEI" gives "huawei", and no match falls back to
        // "general".
        val company: String? = companies.firstOrNull { manufacturer.contains(it) }
        val query = company ?: "general"
        // The query uses the short app name, while the answer text uses the long one.
        val appQuery = "?app=" + resources.getString(R.string.app_name)
        val url = "https://dontkillmyapp.com/$query$appQuery"

        // The format arguments are positional, so their order must match the placeholders in the
        // string resource.
        screenOffProblemAnswer.text = Html.fromHtml(
            screenOffProblemAnswer.resources.getString(
                R.string.screen_off_problem_answer,
                appName,
                androidVersion,
                manufacturerValue,
                phoneModel,
                url
            ),
            Html.FROM_HTML_MODE_COMPACT
        )
        // Without LinkMovementMethod, links in the HTML render but cannot be tapped.
        screenOffProblemAnswer.movementMethod = LinkMovementMethod.getInstance()

        view.findViewById<TextView>(R.id.inaccurate_location_data_problem_title).text =
            resources.getString(R.string.inaccurate_location_data_problem)
        view.findViewById<TextView>(R.id.inaccurate_location_data_problem_answer).text = Html.fromHtml(
            resources.getString(R.string.inaccurate_location_data_problem_answer, appName),
            Html.FROM_HTML_MODE_COMPACT
        )

        if (savedInstanceState != null) {
            // Runs only when restoring, and post() queues the runnable on the UI thread so it runs
            // after onViewCreated returns.
            view.post(UiTaskRunnable(view))
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
