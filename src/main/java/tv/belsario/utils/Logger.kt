/*
 * Passes tagged verbose and warning messages straight to Android's Log.
 */
package tv.belsario.utils

import android.util.Log

object Logger {

    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
