/*
 * Gates case submission. Without a fetched latitude it shows a retry alert wired to
 * LocationRetryListener. Otherwise it hides the keyboard and calls chekUserStatus, but only when
 * checkValidation passes.
 */
package com.fendato.kolkatapolice.Acitivity

import android.util.Log
import android.view.View

internal class SubmitClickListener(val activity: DashBoardActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (activity.current_lat.length > 0) {
            activity.hideKeyboard()
            val is_all_ok = activity.checkValidation()
            Log.e("is_all_ok", "" + is_all_ok)
            if (is_all_ok) {
                activity.chekUserStatus()
            }
        } else {
            activity.showErrorCustomaAlertWithListener("Location Not Fetched", "Current lat/long of this location not fetched", "Try Again", "", true, LocationRetryListener(this))
        }


    }
}
