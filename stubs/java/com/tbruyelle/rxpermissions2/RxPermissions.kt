// Stand-in for RxPermissions (not served): request() answers from the runtime permission state, true only when all are granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> = Observable.fromCallable {
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
    }
}
