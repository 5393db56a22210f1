/*
 * Handles the server's answer to a case upload. On success it stores the entered beat number and
 * location in upper case, then reads the status and message and shows the matching alert. On
 * failure it shows the "error" field. Both paths close the progress dialog first.
 */
package com.fendato.kolkatapolice.Acitivity

import android.util.Log
import com.fendato.kolkatapolice.Interface.ListenerNetworkCalling
import com.fendato.kolkatapolice.R
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

internal class UploadResponseListener(val activity: DashBoardActivity) : ListenerNetworkCalling.Listener<JSONObject> {

    override fun onSuccessResponse(response: JSONObject) {
        Log.e("upload_res**", "" + response)
        activity.tinyDB.putString(Base.shared_beat_no, activity.findViewById<TextInputEditText>(R.id.et_beat_no).text.toString().trim().toUpperCase())
        activity.tinyDB.putString(Base.shared_beat_loc, activity.findViewById<TextInputEditText>(R.id.et_location).text.toString().trim().toUpperCase())
        Base.hidBeautiFulProgressDialog()
        // Default message, kept when the response has no result message and overwritten below when
        // one is present.
        activity.message = "Something going wrong.\n Please try again."
        // getString throws if the status key is missing, and this call sits outside any try block.
        val status = response.getString(Base.STATUS_NAME)
        try {
            val msg = response.getString(Base.RESULT_MSG)
            activity.message = msg
        } catch (e: Exception) {

        }
        if (status == Base.STATUS_SUSSESS) {
            try {
                val jsonData = response.getJSONArray("result")
                if (jsonData.length() > 0) {
                    // Only the first result entry is read. Its CaseNo is either the literal
                    // "Already Exists" or the new case number shown to the user.
                    val jsonObject = jsonData.getJSONObject(0)
                    val msg = jsonObject.getString("CaseNo")
                    if (msg=="Already Exists"){
                        activity.showErrorCustomaAlert("", "" + msg, "", "", true)
                        activity.settingFinidhingText(2)
                    }
                    else{
                        activity.showSuccessCustomaAlertWithListener("", "Case submitted successfully \n Case No.-" + msg, "", "OK", false, CaseSubmittedListener(this))

                    }

                }


            } catch (error: Exception) {

            }
        } else {
            activity.showErrorCustomaAlert("Case Upload Failed", activity.message, "", "", true)
        }

    }

    override fun onFaliureResponse(error: JSONObject) {
        Base.hidBeautiFulProgressDialog()
        val err = error.getString("error")
        activity.showErrorCustomaAlert(err, "", "", "", true)


    }
}
