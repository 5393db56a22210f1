/*
 * Holds a text watcher that clears a TextInputLayout's error once its field has non-blank text.
 */
package com.fendato.kolkatapolice.Util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

class CustomClass {

    /**
     * Clears the layout's error once the field holds text.
     */
    class ValidationTextWatcher(private val field: EditText, private val id: Int, private val layout: TextInputLayout) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // This only ever clears the error: emptying the field again does not bring it back.
            // The watcher also does nothing when the field's id differs from the given id.
            if (field.id == id && field.text.toString().trim().isNotEmpty()) {
                layout.error = null
                layout.isErrorEnabled = false
            }
        }
    }
}
