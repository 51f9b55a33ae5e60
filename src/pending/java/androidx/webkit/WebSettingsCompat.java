/*
 * Applies the WebView force-dark setting through the AndroidX support-library boundary. It first
 * checks that the installed WebView supports FORCE_DARK and throws UnsupportedOperationException
 * if not. It then converts the framework WebSettings with the lazily created compat converter,
 * casts the result to the boundary settings interface, and passes the mode through.
 */
package androidx.webkit;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebSettingsCompat {
    @SuppressLint({"NewApi"})
    public static void setForceDark(WebSettings webSettings, int forceDarkMode) {
        // The support check comes first, so an unsupported WebView fails with a clear exception
        // instead of at the boundary call.
        if (!WebViewFeatureInternal.FORCE_DARK.isSupported()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        // The converter returns a boundary object that castToSuppLibClass wraps as
        // WebSettingsBoundaryInterface before setForceDark is called on it.
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebSettingsBoundaryInterface.class,
                ((WebkitToCompatConverterBoundaryInterface) WebViewGlueCommunicator.LAZY_COMPAT_CONVERTER_HOLDER.INSTANCE.mImpl)
                        .convertSettings(webSettings)).setForceDark(forceDarkMode);
    }
}
