package com.fendato.kolkatapolice.Acitivity

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class ImageUploadCallback(private val activity: DashBoardActivity) : Callback {
    /*======== for image uploader==========*/
    override fun onFailure(call: Call, e: IOException) {
        val message = e.message.toString()
        Log.e("failure Response", message)
        activity.runOnUiThread(Runnable {
            activity.showErrorCustomaAlert(message, "May be Connection too slow,Image Can't Uploading,try again", "OK", "", true)

        })
        Base.hidBeautiFulProgressDialog()
    }

    override fun onResponse(call: Call, response: Response) {
        Base.hidBeautiFulProgressDialog()
        val mMessage = response.body!!.string()
        Log.e("success Response", mMessage)
        activity.runOnUiThread(Runnable {
            // Only an "upload" value of "Successful" sends the case data. Any other value, or an
            // answer that is no JSON with that key, does nothing.
            val status = try { JSONObject(mMessage).getString("upload") } catch (e: JSONException) { "" }
            if (status.equals("Successful")) {
                activity.sendData()

            }
        })

    }


}
