package webfeature

import androidx.webkit.WebViewFeature

/**
 * A WebView feature that the device's WebView may or may not have.
 */
interface Feature {
    fun getName(): String

    fun isSupported(): Boolean = WebViewFeature.isFeatureSupported(getName())
}

/**
 * The WebView features the app asks about.
 */
enum class KnownFeature : Feature {
    FORCE_DARK;

    override fun getName() = name
}
