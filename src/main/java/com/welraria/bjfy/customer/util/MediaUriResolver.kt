package com.welraria.bjfy.customer.util

import android.net.Uri
import android.provider.MediaStore
import com.blankj.utilcode.util.LogUtils
import com.welraria.bjfy.customer.base.App

object MediaUriResolver {

    /**
     * Maps a file:// image URI to its MediaStore content:// URI; other URIs are returned unchanged.
     */
    fun toMediaContentUri(uri: Uri): Uri {
        var resolvedUri = uri
        if (uri.scheme == "file") {
            uri.encodedPath?.let { encoded ->
                val realPath: String = Uri.decode(encoded)
                val selection = StringBuffer().apply {
                    append("(").append(MediaStore.Images.ImageColumns.DATA)
                        .append("=").append("?").append(")")
                }
                val cursor = App.appContext.contentResolver
                    .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Images.ImageColumns._ID),
                        selection.toString(), arrayOf(realPath), null
                    )
                var imageId = 0
                if (cursor != null) {
                    cursor.moveToFirst()
                    // If several rows match, the loop keeps the id of the last one.
                    while (!cursor.isAfterLast) {
                        imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                        cursor.moveToNext()
                    }
                    cursor.close()
                }
                if (0 != imageId) {
                    val newUri = Uri.parse("content://media/external/images/media/$imageId")
                    if (newUri != null) {
                        resolvedUri = newUri
                    }
                }
            }
        }
        LogUtils.d("uri = $resolvedUri")
        return resolvedUri
    }
}
