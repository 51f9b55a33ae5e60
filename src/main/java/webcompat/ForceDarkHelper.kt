package webcompat

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat

/**
 * Sets the WebView's force-dark mode (0 off, 1 auto, 2 on).
 */
object ForceDarkHelper {
    @JvmStatic
    fun setForceDark(settings: WebSettings, mode: Int) = WebSettingsCompat.setForceDark(settings, mode)
}
