// Stand-in for rxdownload4 (not served): String.download() fetches the URL into the app's cache download folder,
// emitting Progress; String.file() is where that download lands.
package zlc.season.rxdownload4

import android.app.Application
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

data class Progress(val downloadSize: Long, val totalSize: Long)

fun String.file(): File {
    val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
    val name = substringBefore('?').substringAfterLast('/').ifEmpty { "download_" + hashCode().toUInt() }
    return File(File(app.cacheDir, "download"), name)
}

fun String.download(): Flowable<Progress> = Flowable.create<Progress>({ emitter ->
    val target = file()
    val part = File(target.path + ".part")
    // Fetches the whole file in one request and overwrites any earlier .part file. rxdownload4 can
    // instead resume a partial download with range requests split across several threads.
    val conn = URL(this).openConnection() as HttpURLConnection
    try {
        if (conn.responseCode !in 200..299) throw IOException("HTTP ${conn.responseCode}")
        val total = conn.contentLengthLong
        target.parentFile?.mkdirs()
        var done = 0L
        conn.inputStream.use { input ->
            part.outputStream().use { out ->
                val buf = ByteArray(16 * 1024)
                while (!emitter.isCancelled) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    if (total > 0) emitter.onNext(Progress(done, total))
                }
            }
        }
        if (emitter.isCancelled) {
            part.delete()
            return@create
        }
        if (!part.renameTo(target) && !(target.delete() && part.renameTo(target))) throw IOException("cannot write $target")
        if (total <= 0) emitter.onNext(Progress(done, done))
        emitter.onComplete()
    } finally {
        conn.disconnect()
    }
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
