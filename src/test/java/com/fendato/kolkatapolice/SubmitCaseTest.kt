/*
 * Exercises the dashboard's case form under Robolectric. The tests cover the camera round trip and
 * the compressed photo the app keeps, a full submission and the refusal of the same case again, an
 * upload reply that is an error page, the checks that block a submission, and the end of a session
 * whose stored officer type changed. capturePhoto and fillCase act on a signed-in
 * DashBoardActivity the way an officer would.
 */
package com.fendato.kolkatapolice

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fendato.kolkatapolice.Acitivity.Base
import com.fendato.kolkatapolice.Acitivity.DashBoardActivity
import com.fendato.kolkatapolice.Acitivity.ImageUploadCallback
import com.fendato.kolkatapolice.Acitivity.SiginInActivity
import com.fendato.kolkatapolice.SharedPrefernce.TinyDB
import com.fendato.kolkatapolice.ZoomImageView.ImageViewing
import com.google.android.material.textfield.TextInputLayout
import com.sandrios.sandriosCamera.internal.SandriosCamera
import com.sandrios.sandriosCamera.internal.ui.model.Media
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SubmitCaseTest {

    /** The camera device answers with a photo that it wrote into the app's files. */
    private fun DashBoardActivity.capturePhoto() {
        // Tapping the photo label must start the camera for a result with
        // SandriosCamera.RESULT_CODE, and the answer is delivered to that same intent.
        findViewById<View>(R.id.img_vehicle_lebel).performClick()
        val camera = shadowOf(this).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(SandriosCamera.RESULT_CODE, camera.requestCode)
        val photo = File(filesDir, "camera.jpg")
        // A 3000 by 2000 bitmap at quality 100 gives the app's compression a file it can shrink,
        // which the photo test checks by comparing file sizes.
        photo.outputStream().use { Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        shadowOf(this).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra(SandriosCamera.MEDIA, Media(photo.path)))
    }

    /** Fills the case form as an officer would: beat, vehicle, offence and photo. */
    private fun DashBoardActivity.fillCase(vehicle: String) {
        type(R.id.et_beat_no, "B1")
        // The beat's end icon asks for the beat's location, which is filled in later, so the
        // helper waits for it before going on.
        findViewById<TextInputLayout>(R.id.til_beat_no).tapEndIcon()
        waitFor("the beat's location") { editText(R.id.et_location).isNotEmpty() }
        type(R.id.et_vechicle_no, vehicle)
        findViewById<TextInputLayout>(R.id.til_vechicle_no).tapEndIcon()
        val offences = offenceDialog()
        offences.tapItem(0)
        offences.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        capturePhoto()
    }

    private fun signedInWithFix(): DashBoardActivity {
        // The location must be set before signIn, because the dashboard it returns is expected to
        // have a fix. Without one, submit stops at Location Not Fetched, as the validation test
        // shows.
        setLocation("Dalhousie, Kolkata")
        return signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
    }

    @Test
    fun photoIsCompressedShownAndViewedThroughFileProvider() {
        val dash = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        dash.capturePhoto()
        // The app keeps a new file with the compressed_ prefix rather than the camera's own file,
        // and that new file must be the smaller of the two.
        assertTrue(dash.vehicle_file!!.name.startsWith("compressed_"))
        assertTrue(dash.vehicle_file!!.length() < File(dash.filesDir, "camera.jpg").length())
        val image = dash.findViewById<ImageView>(R.id.img_vehicle)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals(View.GONE, dash.findViewById<View>(R.id.img_vehicle_lebel).visibility)
        val photo = dash.vehicle_file
        image.performClick()
        latestAlert().findViewById<LinearLayout>(R.id.ln_capture)!!.performClick()
        val recapture = shadowOf(dash).nextStartedActivityForResult
        shadowOf(dash).receiveResult(recapture.intent, android.app.Activity.RESULT_CANCELED, null)
        assertEquals(photo, dash.vehicle_file)
        image.performClick()
        // Viewing hands ImageViewing a content URI under the app's FileProvider authority rather
        // than a file path.
        latestAlert().findViewById<LinearLayout>(R.id.ln_view_img)!!.performClick()
        val viewer = shadowOf(dash).nextStartedActivity
        assertEquals(ImageViewing::class.java.name, viewer.component!!.className)
        assertTrue(viewer.getStringExtra("imageUri")!!.startsWith("content://com.fendato.kolkatapolice.provider/"))
    }

    @Test
    fun submittedCaseShowsItsNumberClearsTheFormAndRefusesARepeat() {
        val dash = signedInWithFix()
        dash.fillCase("WB01A1234")
        dash.findViewById<View>(R.id.btn_submit).performClick()
        // The success alert's text starts with the case number label. Idling the main looper after
        // OK runs whatever that press queued before the form is checked.
        alertWith("Case submitted successfully \n Case No.-").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(dash.mainLooper).idle()
        assertEquals("WB", dash.editText(R.id.et_vechicle_no))
        assertEquals(View.GONE, dash.findViewById<View>(R.id.img_vehicle).visibility)
        assertEquals("B1", TinyDB(dash).getString(Base.shared_beat_no))
        assertEquals("DALHOUSIE SQUARE CROSSING", TinyDB(dash).getString(Base.shared_beat_loc))

        // Same vehicle and offence again: ApiServer.insertCase finds the case already booked and
        // returns Already Exists in place of a number.
        dash.fillCase("WB01A1234")
        dash.findViewById<View>(R.id.btn_submit).performClick()
        alertWith("Already Exists")
    }

    @Test
    fun uploadAnsweredWithAnErrorPageSendsNoCase() {
        // The dashboard is built without a sign-in, and the upload callback is handed a 502 HTML
        // page directly, so no request is executed. After the main looper runs, no progress may
        // remain shown.
        val dash = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        val request = Request.Builder().url("https://records.example:6002/ctcasesapps/Api/imgUpload").build()
        val page = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
            .body("<html><body>502 Bad Gateway</body></html>".toResponseBody()).build()
        ImageUploadCallback(dash).onResponse(OkHttpClient().newCall(request), page)
        shadowOf(dash.mainLooper).idle()
        assertFalse(progressShowing())
    }

    @Test
    fun submitNeedsLocationFixAndEveryField() {
        val noFix = signIn(0, "Central Traffic Guard", "GPF100", "9830000001")
        noFix.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("Try Again", alertWith("Location Not Fetched").getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())

        val dash = signedInWithFix()
        // With a fix but an empty form, one press shows every required field's error plus an alert
        // for the missing photo.
        dash.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("Beat No. Required", dash.layoutError(R.id.til_beat_no))
        assertEquals("Current Location Required", dash.layoutError(R.id.til_loc))
        assertEquals("Vehicle Type Required", dash.layoutError(R.id.til_vehicle_type))
        assertEquals("Offence Required", dash.layoutError(R.id.til_offence))
        alertWith("Capture Vehicle Image")
    }

    @Test
    fun changedUserStatusSendsBackToSignIn() {
        val dash = signedInWithFix()
        dash.fillCase("WB03C1111")
        // The stored officer type changes after the form is filled. On submit the app asks for a
        // new login, later opens sign-in (hence waitFor) and clears the stored key.
        TinyDB(dash).putString(Base.shared_user_us_type, Base.OFFICER_TYPE_BELOW_ASI)
        dash.findViewById<View>(R.id.btn_submit).performClick()
        alertWith("Please LOGIN again")
        waitFor("the sign-in screen") { shadowOf(dash).nextStartedActivity?.component?.className == SiginInActivity::class.java.name }
        assertEquals("", TinyDB(dash).getString(Base.shared_apik))
    }
}
