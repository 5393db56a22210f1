/*
 * Writes the offence picked in the dialog back into the activity and shows it in the offence
 * spinner. What is stored depends on officer_type: below-ASI officers get offence_id and
 * offence_name, and above-ASI officers get offence_id only. Any other officer type leaves the
 * activity's fields and the spinner unchanged.
 */
package com.fendato.kolkatapolice.Acitivity

import com.fendato.kolkatapolice.MultiSpinner.MultiSelectDialog
import com.fendato.kolkatapolice.R
import com.selreno.mycustomspinner.PCSpinner

internal class OffenceSelectionListener(private val clickListener: OffenceClickListener) : MultiSelectDialog.SubmitCallbackListener {

    override fun onSelected(selectedIds: ArrayList<Int>, selectedNames: ArrayList<String>, dataString: String?) {
        // With the dialog's limit of one selection this loop runs once. If there were more
        // selections, the last one would win.
        for (i in 0 until selectedIds.size) {
            // Below-ASI names are "id-name" and must contain a dash, or offenceParts[1] is out of range.
            // Only the first dash splits, so "12-Speeding-Zone" gives name "Speeding-Zone".
            if (clickListener.activity.officer_type.equals(Base.OFFICER_TYPE_BELOW_ASI)) {
                val offenceParts=selectedNames.get(i).split("-", limit = 2)
                clickListener.activity.offence_id=offenceParts[0]
                clickListener.activity.offence_name=offenceParts[1]
                clickListener.activity.
                        findViewById<PCSpinner>( R.id.spn_offence)
                        .setText(clickListener.activity.offence_id+"-"+clickListener.activity.offence_name)

            }
            else  if (clickListener.activity.officer_type.equals(Base.OFFICER_TYPE_ABOVE_ASI)) {

                // Above-ASI names are not split. The whole name, trimmed, becomes the offence id.
                clickListener.activity.offence_id=selectedNames.get(i).trim()
                clickListener.activity.
                        findViewById<PCSpinner>( R.id.spn_offence)
                        .setText(clickListener.activity.offence_id)
            }
        }
    }

    override fun onCancel() {}
}
