/*
 * Gives the app's activities shared constants and common UI helpers. The constants cover server
 * response fields, posting and officer types, and the keys under which session values are stored.
 * A single progress dialog lives in the companion object, so showing one from any activity
 * replaces the one already up, and hiding it clears that one slot. Both steps run on the main
 * thread, whichever thread calls them. The four alert helpers differ only in their icon and in
 * whether button taps reach a listener.
 */
package com.fendato.kolkatapolice.Acitivity

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fendato.kolkatapolice.Interface.ListenerButtonClick
import com.google.android.material.textfield.TextInputLayout
import com.selreno.mycustomspinner.PCSpinner
import org.json.JSONObject

/**
 * The activities' common base: the server's response keys, the session's TinyDB keys, the progress
 * dialog and the alerts.
 */
open class Base : AppCompatActivity() {

    var insert_parameter = JSONObject()

    companion object {
        const val posting_Type_TP = "TP"
        const val posting_Type_PS = "PS"
        const val posting_Type_KMC = "KMC"

        // The status key and the message key each appear under two names, and success appears both
        // as the Int 1 and as the String "1".
        const val RESPONSE_STATUS_PARM = "status"
        const val RESPONSE_STATUS_VALUE_SUCCESS = 1
        const val RESPONSE_RESULT = "result"
        const val RESPONSE_MESSAGE = "message"
        const val RESPONSE_ERROR = "error"
        const val STATUS_NAME = "status"
        const val STATUS_SUSSESS = "1"
        const val RESULT_MSG = "message"

        const val OFFICER_TYPE_ABOVE_ASI = "ABOVE_ASI"
        const val OFFICER_TYPE_BELOW_ASI = "BELOW_ASI"

        // Keys for session values kept through TinyDB; TinyDB.clear removes all of them at once.
        const val shared_apik = "api_key"
        const val shared_user_device_id = "device_id"
        const val shared_user_guard = "grd_cd"
        const val shared_user_gpf = "gpf_no"
        const val shared_user_mobile = "mobile"
        const val shared_user_posting_type = "posting_type"
        const val shared_user_us_type = "us_type"
        const val shared_selected_guard = "selected_guard"
        const val shared_beat_no = "beat_no"
        const val shared_beat_loc = "beat_loc"

        // Shared by every activity and accessed only inside onUiThread blocks; null while no
        // progress dialog is showing.
        private var progressDialog: AlertDialog? = null

        // Runs the work at once when already on the main looper, otherwise posts it there. Posted
        // blocks run in the order they were posted, but after the caller returns.
        private fun onUiThread(work: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) work() else Handler(Looper.getMainLooper()).post(work)
        }

        fun showBeautiFulProgressDialog(message: String, activity: Activity) {
            onUiThread {
                // Dismissing the previous dialog first keeps at most one progress dialog up.
                // Because it is not cancelable, the user cannot close it with back or an outside
                // tap; it goes only on hidBeautiFulProgressDialog or the next show call.
                progressDialog?.dismiss()
                progressDialog = AlertDialog.Builder(activity).setMessage(message).setCancelable(false).show()
            }
        }

        fun hidBeautiFulProgressDialog() {
            onUiThread {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }

        fun showErrortext(layout: TextInputLayout, message: String) {
            layout.error = message
        }

        // Text made only of whitespace counts as empty.
        fun isEmpty(editText: EditText): Boolean = editText.text.toString().trim().isEmpty()
    }

    fun hideKeyboard() {
        runOnUiThread {
            // With no focused view there is no window token to close the keyboard for, so nothing
            // happens.
            val view = currentFocus ?: return@runOnUiThread
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Works because PCSpinner is an EditText: true when its shown text is blank.
     */
    fun isEmptyPCspinner(spinner: PCSpinner): Boolean = isEmpty(spinner)

    fun ChangeStausBarColour(activity: Activity, colour: Int) {
        // colour is a colour resource id, resolved through ContextCompat before it is applied.
        activity.window.statusBarColor = ContextCompat.getColor(activity, colour)
    }

    fun showSuccessCustomaAlert(title: String, message: String, negativeText: String, positiveText: String, cancelable: Boolean) =
        showCustomaAlert(android.R.drawable.ic_dialog_info, title, message, negativeText, positiveText, cancelable, null)

    fun showErrorCustomaAlert(title: String, message: String, negativeText: String, positiveText: String, cancelable: Boolean) =
        showCustomaAlert(android.R.drawable.ic_dialog_alert, title, message, negativeText, positiveText, cancelable, null)

    fun showSuccessCustomaAlertWithListener(title: String, message: String, negativeText: String, positiveText: String,
                                            cancelable: Boolean, listener: ListenerButtonClick.Listener<String>) =
        showCustomaAlert(android.R.drawable.ic_dialog_info, title, message, negativeText, positiveText, cancelable, listener)

    fun showErrorCustomaAlertWithListener(title: String, message: String, negativeText: String, positiveText: String,
                                          cancelable: Boolean, listener: ListenerButtonClick.Listener<String>) =
        showCustomaAlert(android.R.drawable.ic_dialog_alert, title, message, negativeText, positiveText, cancelable, listener)

    private fun showCustomaAlert(icon: Int, title: String, message: String, negativeText: String, positiveText: String,
                                 cancelable: Boolean, listener: ListenerButtonClick.Listener<String>?) {
        val builder = AlertDialog.Builder(this).setIcon(icon).setTitle(title).setMessage(message).setCancelable(cancelable)
        // Each button is added only when its text is non-empty; when there is no listener, a tap
        // just closes the dialog.
        if (negativeText.isNotEmpty()) builder.setNegativeButton(negativeText) { _, _ -> listener?.onNegativeButtonClick() }
        if (positiveText.isNotEmpty()) builder.setPositiveButton(positiveText) { _, _ -> listener?.onPositiveButtonClick() }
        builder.show()
    }
}
