/*
 * Drives the app's entry screens under Robolectric. The tests cover which screen the splash opens,
 * how the posting type on the sign-in form shows or hides the division and guard fields, what a
 * successful sign-in leaves in TinyDB, and which field errors and server refusals block a sign-in.
 * Each splash check depends on what TinyDB holds and on the update manager's static storeFailure
 * when that splash is set up.
 */
package com.fendato.kolkatapolice

import android.view.View
import com.fendato.kolkatapolice.Acitivity.Base
import com.fendato.kolkatapolice.Acitivity.DashBoardActivity
import com.fendato.kolkatapolice.Acitivity.SiginInActivity
import com.fendato.kolkatapolice.Acitivity.SplashActivity
import com.fendato.kolkatapolice.SharedPrefernce.TinyDB
import com.selreno.mycustomspinner.PCSpinner
import eu.dkaratzas.android.inapp.update.InAppUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Builds a fresh splash on every call, so one test can check several outcomes in turn. It
     * waits until the splash has started something, because that start may come after setup
     * returns, then takes the started intent and gives back its target class name.
     */
    private fun launchedBySplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the next screen") { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun splashOpensSignInWithoutApiKeyElseDashboard() {
        assertEquals(SiginInActivity::class.java.name, launchedBySplash())
        // The update check now reports an error, and the splash is still expected to open sign-in,
        // so a store failure must not stop the routing. The field is static and outlives this
        // test, which is why it is reset in finally even when the assertion fails.
        InAppUpdateManager.storeFailure = IllegalStateException("No store services")
        try {
            assertEquals(SiginInActivity::class.java.name, launchedBySplash())
        } finally {
            InAppUpdateManager.storeFailure = null
        }
        // Storing a key under Base.shared_apik is the only change before the third splash, and it
        // switches the target to the dashboard.
        TinyDB(RuntimeEnvironment.getApplication()).putString(Base.shared_apik, "saved-key")
        assertEquals(DashBoardActivity::class.java.name, launchedBySplash())
    }

    @Test
    fun postingChoiceLoadsGuardsOrDivisionsAndStations() {
        startServer()
        val activity = Robolectric.buildActivity(SiginInActivity::class.java).setup().get()
        val posting = activity.findViewById<PCSpinner>(R.id.spn_posting_type)
        val guards = activity.findViewById<PCSpinner>(R.id.spn_ps_guard)
        val divisions = activity.findViewById<PCSpinner>(R.id.spn_division)

        // Item 0 of the posting choice fills the guard list, where the test expects pick to give 6
        // for this guard, and keeps the division field hidden.
        posting.performClick()
        latestAlert().tapItem(0)
        assertEquals(6, guards.pick("Central Traffic Guard"))
        assertEquals("TRAFFIC DEPARTMENT", posting.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.til_div).visibility)

        posting.performClick()
        latestAlert().tapItem(1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.til_div).visibility)
        divisions.pick("CENTRAL")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.til_ps_guard).visibility)
        assertEquals(2, guards.pick("BOWBAZAR PS"))
        // Switching to another division after a station was picked leaves no guard chosen, so the
        // login press reports Guard Required.
        divisions.pick("NORTH")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Guard Required", activity.layoutError(R.id.til_ps_guard))

        posting.performClick()
        latestAlert().tapItem(2)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.til_div).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.til_ps_guard).visibility)
    }

    @Test
    fun validLoginStoresSessionAndOpensDashboard() {
        val dashboard = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        val session = TinyDB(dashboard)
        assertEquals("CTG", session.getString(Base.shared_user_guard))
        assertEquals(Base.OFFICER_TYPE_ABOVE_ASI, session.getString(Base.shared_user_us_type))
        // The device id length is pinned at 64. The api key's 36 is the length of the UUID text
        // that ApiServer.login hands out.
        assertEquals(64, session.getString(Base.shared_user_device_id).length)
        assertEquals(36, session.getString(Base.shared_apik).length)
    }

    @Test
    fun loginValidatesEachFieldAndShowsTheServersRefusal() {
        startServer()
        val activity = Robolectric.buildActivity(SiginInActivity::class.java).setup().get()
        // A five-digit mobile number fails the mobile check while the empty posting and GPF fields
        // fail their required checks, all on one login press.
        activity.type(R.id.et_mobile, "98300")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Posting Required", activity.layoutError(R.id.til_posting_type))
        assertEquals("Gpf No.Required", activity.layoutError(R.id.til_gpf_no))
        assertEquals("Mobile No.Not Valid", activity.layoutError(R.id.til_mobile_no))

        activity.findViewById<PCSpinner>(R.id.spn_posting_type).performClick()
        latestAlert().tapItem(0)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Guard Required", activity.layoutError(R.id.til_ps_guard))

        activity.findViewById<PCSpinner>(R.id.spn_posting_type).performClick()
        latestAlert().tapItem(1)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Division Required", activity.layoutError(R.id.til_div))

        activity.findViewById<PCSpinner>(R.id.spn_posting_type).performClick()
        latestAlert().tapItem(2)
        activity.type(R.id.et_gpf, "GPF100")
        activity.type(R.id.et_mobile, "9830000001")
        assertNull(activity.layoutError(R.id.til_gpf_no))
        activity.findViewById<View>(R.id.btnLogin).performClick()
        // With every field valid, the request reaches the server. The server answers with the
        // refusal that ApiServer.login sends when no officer matches GPF, mobile and guard code
        // together. Both texts are expected in alerts, and no key is stored afterwards.
        alertWith("Login Failed")
        alertWith("Invalid GPF No., mobile no. or guard")
        assertEquals("", TinyDB(activity).getString(Base.shared_apik))
    }
}
