/*
 * Dialog listener for the case-submitted alert. The positive button calls settingFinidhingText(2)
 * on the upload listener's activity, and the negative button does nothing.
 */
package com.fendato.kolkatapolice.Acitivity

import com.fendato.kolkatapolice.Interface.ListenerButtonClick

internal class CaseSubmittedListener(private val uploadListener: UploadResponseListener) : ListenerButtonClick.Listener<String> {

    override fun onPositiveButtonClick() {
        uploadListener.activity.settingFinidhingText(2)
    }

    override fun onNegativeButtonClick() {

    }


}
