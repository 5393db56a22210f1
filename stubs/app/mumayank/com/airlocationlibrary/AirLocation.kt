// Stand-in for the location library (the device's location service): reads Android's
// LocationManager and hands each fix to the callback.
package mumayank.com.airlocationlibrary

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class AirLocation(
    private val activity: Activity,
    private val callback: Callback,
    private val onlyOnce: Boolean,
    private val interval: Long,
    private val toastText: String
) {
    interface Callback {
        fun onSuccess(locations: ArrayList<Location>)
        fun onFailure(locationFailedEnum: LocationFailedEnum)
    }

    enum class LocationFailedEnum {
        LOCATION_PERMISSION_NOT_GRANTED,
        LOCATION_OFF
    }

    private val requestCode = 1235
    private var listener: LocationListener? = null

    @SuppressLint("MissingPermission")
    fun start() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
            return
        }
        // This stub takes fixes from the platform LocationManager's enabled providers, passive
        // excluded, while the library itself gets locations from Google Play services' fused
        // location provider.
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) {
            callback.onFailure(LocationFailedEnum.LOCATION_OFF)
            return
        }
        providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?.let { callback.onSuccess(arrayListOf(it)) }
        listener?.let { manager.removeUpdates(it) }
        if (!onlyOnce) {
            val updates = LocationListener { callback.onSuccess(arrayListOf(it)) }
            listener = updates
            val provider = if (LocationManager.GPS_PROVIDER in providers) LocationManager.GPS_PROVIDER else providers[0]
            manager.requestLocationUpdates(provider, interval, 0f, updates, Looper.getMainLooper())
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != this.requestCode) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            start()
        } else {
            callback.onFailure(LocationFailedEnum.LOCATION_PERMISSION_NOT_GRANTED)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // No location-settings screen is opened by this stand-in, so no result comes back to it.
    }
}
