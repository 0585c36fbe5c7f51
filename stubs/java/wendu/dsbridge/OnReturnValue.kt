// Stand-in for DSBridge-Android 3.x's OnReturnValue: receives what a JS handler returned to callHandler.
package wendu.dsbridge

fun interface OnReturnValue<T> {
    fun onValue(retValue: T)
}
