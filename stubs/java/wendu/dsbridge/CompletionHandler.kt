// Stand-in for DSBridge-Android 3.x's CompletionHandler: hands an async result (or progress) back to the JS callback.
package wendu.dsbridge

interface CompletionHandler<T> {
    fun complete(retValue: T)
    fun complete()
    fun setProgressData(value: T)
}
