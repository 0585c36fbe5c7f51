// Stand-in for the Jiguang core SDK's JCollectionAuth: keeps the privacy consent the app hands it.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    /** null until setAuth is called. */
    @JvmStatic
    var granted: Boolean? = null

    @JvmStatic
    fun setAuth(context: Context, auth: Boolean) {
        granted = auth
    }
}
