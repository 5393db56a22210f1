/*
 * Opens an offence picker on click. When the activity's offence list has entries, it shows a
 * MultiSelectDialog that needs exactly one selection and passes the choice to
 * OffenceSelectionListener. An empty list shows a "No Offence Found!" error instead.
 */
package com.fendato.kolkatapolice.Acitivity

import android.view.View
import com.fendato.kolkatapolice.MultiSpinner.MultiSelectDialog

internal class OffenceClickListener(val activity: DashBoardActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // listOfOffence is asserted non-null, so a null list throws here.
        if (activity.listOfOffence!!.size > 0) {
            val multiSelectionCS = MultiSelectDialog()
                    .title("Select Offence(Max 1)") //setting title for dialog
                    .titleSize(15f)
                    .positiveText("Done")
                    .negativeText("Cancel")
                    .setMinSelectionLimit(1)
                    .setMaxSelectionLimit(1)
                    .multiSelectList(activity.listOfOffence) // the multi select model list with ids and name
                    .onSubmit(OffenceSelectionListener(this@OffenceClickListener))
            multiSelectionCS.show(activity.supportFragmentManager, "multiSelectDialog")
        } else {
            activity.showErrorCustomaAlert("", "No Offence Found!", "", "", true)
        }
    }
}
