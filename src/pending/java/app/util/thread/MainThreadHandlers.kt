/*
 * Builds a Handler for a looper, asynchronous when requested, and eagerly tries to wrap an async
 * main-looper handler in a MainThreadHandler. On API 28 and above, async handlers come from
 * Handler.createAsync. On older versions they come from the three-argument constructor, with a
 * plain Handler as the fallback when that constructor is missing.
 */
package app.util.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandlers {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * runCatching turns any exception thrown while building the handler, including from
     * reflection, into a null instance.
     */
    private val instance = kotlin.runCatching {
        MainThreadHandler(createHandler(Looper.getMainLooper(), true), null, false)
    }.getOrNull()

    fun createHandler(looper: Looper, async: Boolean): Handler {
        return when {
            !async -> Handler(looper)
            // API 28+ offers Handler.createAsync; older versions try the (Looper, Callback, boolean) constructor
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            else -> {
                try {
                    Handler::class.java
                        .getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            java.lang.Boolean.TYPE,
                        )
                        .newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        }
    }
}
