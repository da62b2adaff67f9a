package com.welmedor.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Compresses pictures before upload: scaled down to at most 1280 px on the longer side and saved
 * as JPEG (quality 80) in the system temp directory. A picture that can't be read is passed on as it is.
 */
class ImageCompressUtil {

    interface OnCompressSuccessListener {
        fun onCompressSuccess(file: File)
    }

    fun compress(path: String, listener: (File) -> Unit) {
        listener(compressFile(path))
    }

    fun compressMulti(paths: ArrayList<String>, listener: OnCompressSuccessListener) {
        paths.forEach { listener.onCompressSuccess(compressFile(it)) }
    }

    private fun compressFile(path: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return File(path)
        val out = File.createTempFile("compress_", ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }
}
