/*
 * Robolectric tests of the dashboard. Each test reaches it through signIn, which starts the local
 * API server and signs in on the real sign-in screen with a posting index, guard, GPF number and
 * mobile. Checks that depend on network answers go through waitFor, which runs the main looper
 * until the condition holds. Session values are read through TinyDB, dialogs through ShadowDialog
 * and messages through ShadowToast.
 */
package com.fendato.kolkatapolice

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.android.volley.NetworkDispatcher
import com.fendato.kolkatapolice.Acitivity.Base
import com.fendato.kolkatapolice.Acitivity.DashBoardActivity
import com.fendato.kolkatapolice.Acitivity.SiginInActivity
import com.fendato.kolkatapolice.SharedPrefernce.TinyDB
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selreno.mycustomspinner.PCSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Typing the number and tapping the layout's end icon starts the vehicle lookup, as a user's
     * search tap would.
     */
    private fun DashBoardActivity.searchVehicle(number: String) {
        type(R.id.et_vechicle_no, number)
        findViewById<TextInputLayout>(R.id.til_vechicle_no).tapEndIcon()
    }

    private fun DashBoardActivity.spinnerText(id: Int) = findViewById<PCSpinner>(id).text.toString()

    @Test
    fun headerRestoresSavedBeatAndOnlyApcelOrSraidPickAnotherGuard() {
        // Beat values saved before signing in must reappear in the dashboard header.
        val saved = TinyDB(RuntimeEnvironment.getApplication())
        saved.putString(Base.shared_beat_no, "B2")
        saved.putString(Base.shared_beat_loc, "ESPLANADE BUS TERMINUS")
        val own = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        assertEquals("Member ID: GPF100", own.findViewById<TextView>(R.id.tv_member_id).text.toString())
        assertEquals("B2", own.editText(R.id.et_beat_no))
        assertEquals("ESPLANADE BUS TERMINUS", own.editText(R.id.et_location))
        assertEquals("CTG", own.spinnerText(R.id.spn_guard))
        // For this account the guard field must open no picker, so the count of shown dialogs
        // stays the same after the tap.
        val dialogs = ShadowDialog.getShownDialogs().size
        own.findViewById<View>(R.id.spn_guard).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        val apcel = signIn(0, "Anti Pollution Cell", "GPF300", "9830000003")
        // For this account the beat field stays disabled until a guard is chosen from a four-row
        // list. The third row sets "STG" both in the field and in TinyDB.
        assertFalse(apcel.findViewById<View>(R.id.et_beat_no).isEnabled)
        apcel.findViewById<View>(R.id.spn_guard).performClick()
        val choose = latestAlert()
        assertEquals(4, choose.listView.adapter.count)
        choose.tapItem(2)
        assertEquals("STG", apcel.spinnerText(R.id.spn_guard))
        assertEquals("STG", TinyDB(apcel).getString(Base.shared_selected_guard))
        assertTrue(apcel.findViewById<View>(R.id.et_beat_no).isEnabled)
    }

    @Test
    fun beatLookupFillsLocationOrSetsErrors() {
        val dash = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        val beatIcon = dash.findViewById<TextInputLayout>(R.id.til_beat_no)
        // Counts live Volley dispatcher threads, so the final wait checks that the lookups'
        // request queues were stopped.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val before = dispatchers()
        // An empty beat number puts the error on the EditText itself, not on its layout.
        dash.type(R.id.et_beat_no, "")
        beatIcon.tapEndIcon()
        assertEquals("Beat No. Required", dash.findViewById<TextInputEditText>(R.id.et_beat_no).error)
        // A lowercase beat number still resolves to its location.
        dash.type(R.id.et_beat_no, "b1")
        beatIcon.tapEndIcon()
        waitFor("the beat's location") { dash.editText(R.id.et_location) == "DALHOUSIE SQUARE CROSSING" }
        // An unknown beat gives an alert instead of a field error.
        dash.type(R.id.et_beat_no, "B9")
        beatIcon.tapEndIcon()
        alertWith("Wrong Beat")
        waitFor("the request queues to stop") { dispatchers() <= before }
    }

    @Test
    fun locationFixGivesLatLongAndAddressForKmcButNotTraffic() {
        // Set before signing in, so the location is there when the dashboard opens.
        setLocation("Esplanade, Kolkata")
        val kmc = signIn(2, "", "GPF500", "9830000005")
        assertEquals("22.5726", kmc.current_lat)
        assertEquals("88.3639", kmc.current_long)
        // The KMC dashboard fills the location field with the address plus a trailing newline and
        // hides the beat field.
        assertEquals("Esplanade, Kolkata\n", kmc.editText(R.id.et_location))
        assertEquals(View.GONE, kmc.findViewById<View>(R.id.til_beat_no).visibility)

        // A traffic account still gets the coordinates, but its location field stays empty.
        val traffic = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        assertEquals("22.5726", traffic.current_lat)
        assertEquals("", traffic.editText(R.id.et_location))
    }

    @Test
    fun vehicleLookupSetsOneTypeOrOffersSeveral() {
        val dash = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        // A two-character number is rejected with a field error.
        dash.searchVehicle("WB")
        assertEquals("Vehicle Not valid", dash.findViewById<TextInputEditText>(R.id.et_vechicle_no).error)

        // A lowercase number with a single vehicle type sets the type directly and loads its two
        // offences.
        dash.searchVehicle("wb01a1234")
        waitFor("the offences of a car") { dash.listOfOffence!!.size == 2 }
        assertEquals("CAR", dash.spinnerText(R.id.spn_vehicle_type))

        // A number with several types opens a two-row picker; picking TAXI sets that type's id and
        // reloads offences for it.
        dash.searchVehicle("WB02B5678")
        assertEquals(2, dash.findViewById<PCSpinner>(R.id.spn_vehicle_type).pick("TAXI"))
        waitFor("the offences of a taxi") { dash.listOfOffence!!.any { it.name == "301" } }
        assertEquals("4", dash.vType_id)
    }

    @Test
    fun offenceDialogSetsOneOffenceForAboveAsi() {
        val dash = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        dash.searchVehicle("WB01A1234")
        val dialog = dash.offenceDialog()
        // This account may pick only one offence, so the second tap is undone with a toast.
        // Confirming keeps only the first offence, whose code fills both the field and offence_id.
        dialog.tapItem(0)
        dialog.tapItem(1)
        assertEquals("You can select only 1", ShadowToast.getTextOfLatestToast())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("101", dash.spinnerText(R.id.spn_offence))
        assertEquals("101", dash.offence_id)
    }

    @Test
    fun belowAsiOffencesComeByVehicleCodeAndOneIsSetAtOnce() {
        val dash = signIn(0, "North Traffic Guard", "GPF200", "9830000002")
        dash.searchVehicle("WB03C1111")
        // When the vehicle has a single offence, the field is filled without a dialog, showing
        // code and name joined by a dash.
        waitFor("the only offence") { dash.spinnerText(R.id.spn_offence) == "201-Stopping at No Stop Zone" }

        dash.searchVehicle("WB01A1234")
        val dialog = dash.offenceDialog()
        dialog.tapItem(1)
        // Chosen from the picker, the field shows the code and name, while offence_name keeps the
        // name alone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("102-Over Speeding", dash.spinnerText(R.id.spn_offence))
        assertEquals("Over Speeding", dash.offence_name)
    }

    @Test
    fun kmcOffencesComeFromTheKmcList() {
        val dash = signIn(2, "", "GPF500", "9830000005")
        dash.searchVehicle("WB01A1234")
        // A KMC posting must list exactly these two offences, in this order.
        waitFor("the KMC offences") { dash.listOfOffence!!.map { it.name } == listOf("501-Parking on Footpath", "502-Dumping on Road") }
    }

    @Test
    fun prosecutionListShowsOwnCasesOrTheServersMessage() {
        val dash = signIn(0, "Anti Pollution Cell", "GPF300", "9830000003")
        // The prosecution menu opens a bottom sheet tagged "violation" that shows the account's
        // case count. Recreating the activity must restore the sheet with the same count.
        shadowOf(dash).clickMenuItem(R.id.action_prsecution)
        waitFor("the bottom sheet") { dash.supportFragmentManager.findFragmentByTag("violation")?.view != null }
        val sheet = dash.supportFragmentManager.findFragmentByTag("violation")!!.requireView()
        assertEquals("Total Case-2", sheet.findViewById<TextView>(R.id.tv_case_count).text.toString())
        val rotated = dash.rotated()
        waitFor("the restored bottom sheet") { rotated.supportFragmentManager.findFragmentByTag("violation")?.view != null }
        val restored = rotated.supportFragmentManager.findFragmentByTag("violation")!!.requireView()
        assertEquals("Total Case-2", restored.findViewById<TextView>(R.id.tv_case_count).text.toString())

        // An account with no cases gets the server's message as an alert instead of a sheet.
        val none = signIn(0, "North Traffic Guard", "GPF200", "9830000002")
        shadowOf(none).clickMenuItem(R.id.action_prsecution)
        alertWith("No Case Found")
    }

    @Test
    fun logoutClearsSessionAndOpensSignIn() {
        val dash = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        shadowOf(dash).clickMenuItem(R.id.action_logout)
        // In the logout alert the negative button is the one that confirms. After it, the API key
        // is cleared, the sign-in screen is started and the dashboard is finishing.
        alertWith("LOGOUT").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(dash.mainLooper).idle()
        assertEquals("", TinyDB(dash).getString(Base.shared_apik))
        assertEquals(SiginInActivity::class.java.name, shadowOf(dash).nextStartedActivity.component!!.className)
        assertTrue(dash.isFinishing)
    }

    @Test
    fun backTwiceLeavesOnceShowsToast() {
        val dash = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        // The first back press only shows a warning; a second press right after it finishes the
        // dashboard.
        dash.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(dash.isFinishing)
        dash.onBackPressed()
        assertTrue(dash.isFinishing)
    }
}
