/*
 * Handles a click on the beat number control. An empty beat number field only gets a "Beat No.
 * Required" error. Any other text starts a new background thread that runs ExuteBeatFinder.
 */
package com.fendato.kolkatapolice.Acitivity

import android.view.View
import com.fendato.kolkatapolice.R
import com.google.android.material.textfield.TextInputEditText

internal class BeatNoClickListener(val activity: DashBoardActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val et_beat_no = activity.findViewById<TextInputEditText>(R.id.et_beat_no)
        if (et_beat_no.text.toString().length == 0) {
            activity.findViewById<TextInputEditText>(R.id.et_beat_no).error = "Beat No. Required"
        } else {
            Thread(BeatFinderRunnable(this)).start()
        }
    }


}
