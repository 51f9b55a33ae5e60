package webview.compat;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import n1.c_2;
import n1.d_2;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import reflection.WebViewReflection;

public class WebSettingsCompat {
    @SuppressLint({"NewApi"})
    public static void setForceDark(WebSettings webSettings, int i) {
        // Throws instead of degrading silently when the framework or the WebView APK lacks the
        // force-dark feature, so callers must check support first or catch
        // UnsupportedOperationException.
        if (!c_2.FORCE_DARK.c()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        // Converts the platform settings object through the boundary converter before calling
        // setForceDark, passing the mode value through unchanged.
        WebViewReflection.cast(WebSettingsBoundaryInterface.class,
                ((WebkitToCompatConverterBoundaryInterface) d_2.a_2.a.subscriptionApplicationService)
                        .convertSettings(webSettings)).setForceDark(i);
    }
}
