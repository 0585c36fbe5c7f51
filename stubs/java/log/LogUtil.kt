// Stand-in for log.LogUtil (exists in no library): logs a value under a tag through android.util.Log.
package log

import android.util.Log

object LogUtil {
    @JvmStatic
    fun log(tag: String, value: Any?) {
        Log.d(tag, value.toString())
    }
}
