/*
 * Downsamples and re-encodes a photo as a JPEG beside it, and describes a file by its name and
 * size.
 */
package com.fendato.kolkatapolice.Util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

object FileUtil {
    private const val MAX_SIDE = 1024
    private const val QUALITY = 70

    /**
     * Writes a smaller JPEG of the photo beside it, in the app's own files, and returns its path.
     */
    fun compressImage(path: String): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample while halving once more would still leave a side of at least 1024.
        // For a 4000 by 3000 photo, sample 1 gives 2000, so the sample becomes 2; then 1000 and
        // 750 both fall below 1024, so the photo decodes at 2000 by 1500.
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        val source = File(path)
        val compressed = File(source.parentFile, "compressed_" + source.nameWithoutExtension + ".jpg")
        FileOutputStream(compressed).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return compressed.absolutePath
    }

    /**
     * Size is given in whole kilobytes rounded down, so a 1500-byte file reads "1 KB".
     */
    fun getFileInfo(file: File?): String =
        if (file == null || !file.exists()) "no file" else file.name + " " + file.length() / 1024 + " KB"
}
