/*
 * Retry listener for the missing-location alert. Its negative button restarts airLocation and
 * calls prepareFinalData one second later, while the positive button does nothing.
 */
package com.fendato.kolkatapolice.Acitivity

import android.os.Handler
import com.fendato.kolkatapolice.Interface.ListenerButtonClick

internal class LocationRetryListener(private val clickListener: SubmitClickListener) : ListenerButtonClick.Listener<String> {

    override fun onPositiveButtonClick() {

    }

    override fun onNegativeButtonClick() {
        clickListener.activity.airLocation.start()
        Handler().postDelayed({
            clickListener.activity.prepareFinalData()
        }, 1000)

    }
}
