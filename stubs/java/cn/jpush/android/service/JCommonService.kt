// Stand-in for the JPush SDK's JCommonService (the service the app subclasses for push; no push service here).
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
