package com.fendato.kolkatapolice

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import apiserver.ApiServer
import com.fendato.kolkatapolice.Acitivity.DashBoardActivity
import com.fendato.kolkatapolice.Acitivity.SiginInActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selreno.mycustomspinner.PCSpinner
import device.ShadowDeviceGeocoder
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

/** Runs the main looper, its clock going on, as the app's thread would, until the condition holds or 10 s pass. */
fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

private fun Dialog.text(id: Int) = findViewById<TextView>(id)?.text?.toString() ?: ""

/** The shown alert whose title or message holds the text. */
fun alertWith(text: String): AlertDialog {
    var found: AlertDialog? = null
    waitFor("an alert with \"$text\"") {
        found = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.isShowing && (it.text(android.R.id.message).contains(text) || it.text(androidx.appcompat.R.id.alertTitle).contains(text))
        }
        found != null
    }
    return found!!
}

fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

/** Taps the row of a shown list dialog. */
fun AlertDialog.tapItem(position: Int) {
    listView.performItemClick(null, position, position.toLong())
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits for the progress dialog to go, opens the picker and taps the row with that title; gives the rows' count. */
fun PCSpinner.pick(title: String): Int {
    waitFor("the answer") { !progressShowing() }
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val rows = pickerRows()
    val position = (0 until rows.adapter!!.itemCount).first { i ->
        rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.label).text == title
    }
    rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return rows.adapter!!.itemCount
}

fun PCSpinner.pickerRows(): RecyclerView {
    var activity = context
    while (activity !is AppCompatActivity) activity = (activity as ContextWrapper).baseContext
    val fragment = activity.supportFragmentManager.findFragmentByTag("PCSpinner") as DialogFragment
    return fragment.requireView().findViewById(com.selreno.mycustomspinner.R.id.recyclerView)
}

/** Opens the offence dialog once the offences are in. */
fun DashBoardActivity.offenceDialog(): AlertDialog {
    waitFor("the offences") { listOfOffence!!.isNotEmpty() && !progressShowing() }
    findViewById<View>(R.id.spn_offence).performClick()
    shadowOf(mainLooper).idle()
    return (supportFragmentManager.findFragmentByTag("multiSelectDialog") as DialogFragment).dialog as AlertDialog
}

/** Recreates the activity, as a rotation does, and gives the new one. */
fun <T : Activity> T.rotated(): T {
    recreate()
    shadowOf(Looper.getMainLooper()).idle()
    return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance(javaClass).single { it !== this }
}

fun TextInputLayout.tapEndIcon() {
    findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
}

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.layoutError(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

fun Activity.editText(id: Int) = findViewById<TextInputEditText>(id).text.toString()

fun startServer() = ApiServer.start()

/** Gives the device a location fix, and the geocoder an address for it. */
fun setLocation(address: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = app.getSystemService(LocationManager::class.java)
    shadowOf(manager).setLocationEnabled(true)
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 22.5726
        longitude = 88.3639
        time = System.currentTimeMillis()
    })
    ShadowDeviceGeocoder.reset()
    ShadowDeviceGeocoder.addPlace(Address(Locale.getDefault()).apply {
        latitude = 22.5726
        longitude = 88.3639
        setAddressLine(0, address)
    })
}

/**
 * Signs in through the sign-in screen as a person would, and opens the dashboard that it starts.
 * posting: 0 Traffic (guard picked by title), 1 Police Station (guard = "division/station"), 2 KMC.
 */
fun signIn(posting: Int, guard: String, gpf: String, mobile: String): DashBoardActivity {
    startServer()
    val signIn = Robolectric.buildActivity(SiginInActivity::class.java).setup().get()
    signIn.findViewById<PCSpinner>(R.id.spn_posting_type).performClick()
    latestAlert().tapItem(posting)
    val guardPicker = signIn.findViewById<PCSpinner>(R.id.spn_ps_guard)
    if (posting == 1) signIn.findViewById<PCSpinner>(R.id.spn_division).pick(guard.substringBefore("/"))
    if (posting != 2) guardPicker.pick(guard.substringAfter("/"))
    signIn.type(R.id.et_gpf, gpf)
    signIn.type(R.id.et_mobile, mobile)
    signIn.findViewById<View>(R.id.btnLogin).performClick()
    // Skips other screens started meanwhile, such as an open dashboard's location permission request.
    var intent: Intent? = null
    waitFor("the dashboard") {
        intent = shadowOf(signIn).nextStartedActivity
        intent?.component?.className == DashBoardActivity::class.java.name
    }
    return Robolectric.buildActivity(DashBoardActivity::class.java, intent).setup().get()
}

/** Progress messages end with "...". */
fun progressShowing() = ShadowDialog.getShownDialogs().any { it.isShowing && it.text(android.R.id.message).endsWith("...") }
