/*
 * Derives a device identifier by reading MediaDrm's unique device ID property for a fixed scheme,
 * hashing the bytes with SHA-256 and returning lowercase hex. Any failure, such as an unsupported
 * scheme, yields null. finally frees the DRM object, using close on API 28 and up and release
 * below it.
 */
package com.fendato.kolkatapolice.NetworkCall

import android.media.MediaDrm
import android.os.Build

import java.io.IOException
import java.security.MessageDigest
import java.util.UUID

object UniqueDeviceID {


    fun getUniqueId(): String? {
        // Widevine DRM scheme UUID
        val uuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var drm: MediaDrm? = null
        return try {
            drm = MediaDrm(uuid)
            val deviceId = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(deviceId)
            val digest = messageDigest.digest()
            digest.toHexString()
        } catch (e: Exception) {
            null
        } finally {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                drm?.close()
            } else {
                drm?.release()
            }
        }
    }

    @Throws(IOException::class)
    fun ByteArray.toHexString(): String {

        // Each byte becomes two hex digits, so a 32-byte digest gives 64 characters, and a byte of
        // -1 prints as "ff".
        return joinToString("") { "%02x".format(it) }

    }



}
