/*
 * Shows the models as a multi-choice alert dialog and, on confirm, reports the ticked rows' ids,
 * names and a comma-joined name string to one listener. Callers configure it through chained
 * setters before it is shown. onCreateDialog then sizes the checked array to the models, and both
 * the row callback and submit read that array. The maximum is enforced as rows are ticked; the
 * minimum is checked only on confirm.
 */
package com.fendato.kolkatapolice.MultiSpinner

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lists each model with a check box and hands the checked ids and names to the listener, once
 * between the minimum and maximum number of items are checked.
 */
class MultiSelectDialog : DialogFragment() {

    interface SubmitCallbackListener {
        fun onSelected(selectedIds: ArrayList<Int>, selectedNames: ArrayList<String>, dataString: String?)
        fun onCancel()
    }

    private var title = ""
    private var titleSize = 0f
    private var positiveText = ""
    private var negativeText = ""
    private var minSelection = 1
    private var maxSelection = Int.MAX_VALUE
    private var models: ArrayList<MultiSelectModel> = ArrayList()
    private var listener: SubmitCallbackListener? = null
    /**
     * One flag per model, in model order; the dialog writes each row tap into it.
     */
    private lateinit var checked: BooleanArray

    fun title(title: String) = apply { this.title = title }

    fun titleSize(size: Float) = apply { titleSize = size }

    fun positiveText(text: String) = apply { positiveText = text }

    fun negativeText(text: String) = apply { negativeText = text }

    fun setMinSelectionLimit(limit: Int) = apply { minSelection = limit }

    fun setMaxSelectionLimit(limit: Int) = apply { maxSelection = limit }

    fun multiSelectList(list: ArrayList<MultiSelectModel>?) = apply { models = list ?: ArrayList() }

    fun onSubmit(listener: SubmitCallbackListener) = apply { this.listener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        checked = BooleanArray(models.size)
        // A non-empty detail is appended after two spaces: name "A" with detail "x" gives "A  x".
        val labels = models.map { if (it.detail.isEmpty()) it.name else it.name + "  " + it.detail }.toTypedArray()
        val titleView = TextView(requireContext()).apply {
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
            setPadding(48, 32, 48, 16)
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setCustomTitle(titleView)
            .setMultiChoiceItems(labels, checked) { dialog, which, isChecked ->
                if (isChecked && checked.count { it } > maxSelection) {
                    checked[which] = false
                    (dialog as AlertDialog).listView.setItemChecked(which, false)
                    Toast.makeText(requireContext(), "You can select only $maxSelection", Toast.LENGTH_SHORT).show()
                }
            }
            .setPositiveButton(positiveText, null)
            .setNegativeButton(negativeText) { _, _ -> listener?.onCancel() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { submit() }
        }
        return dialog
    }

    private fun submit() {
        val ids = ArrayList<Int>()
        val names = ArrayList<String>()
        // Results follow the models' order, not the order in which rows were ticked.
        models.forEachIndexed { i, model ->
            if (checked[i]) {
                ids.add(model.id)
                names.add(model.name)
            }
        }
        // With the default minimum of 1, confirming with nothing ticked only shows a toast and
        // leaves the dialog open.
        if (ids.size < minSelection) {
            Toast.makeText(requireContext(), "Select at least $minSelection", Toast.LENGTH_SHORT).show()
            return
        }
        listener?.onSelected(ids, names, names.joinToString(", "))
        dismiss()
    }
}
