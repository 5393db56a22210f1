// Stand-in for what the Kotlin Android Extensions compiler plugin generates from
// layout/activity_dash_board.xml (the plugin can't be loaded by kotlin-maven-plugin): one Activity
// property per view id, finding its view by id.
package kotlinx.android.synthetic.main.activity_dash_board

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fendato.kolkatapolice.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selreno.mycustomspinner.PCSpinner

/**
 * In this stub each property calls findViewById on every read. The plugin's generated code instead
 * caches found views per activity in a map.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tv_member_id: TextView get() = findViewById(R.id.tv_member_id)
val Activity.til_guard: TextInputLayout get() = findViewById(R.id.til_guard)
val Activity.spn_guard: PCSpinner get() = findViewById(R.id.spn_guard)
val Activity.et_guard_code: TextInputEditText get() = findViewById(R.id.et_guard_code)
val Activity.til_beat_no: TextInputLayout get() = findViewById(R.id.til_beat_no)
val Activity.et_beat_no: TextInputEditText get() = findViewById(R.id.et_beat_no)
val Activity.til_loc: TextInputLayout get() = findViewById(R.id.til_loc)
val Activity.et_location: TextInputEditText get() = findViewById(R.id.et_location)
val Activity.til_vechicle_no: TextInputLayout get() = findViewById(R.id.til_vechicle_no)
val Activity.et_vechicle_no: TextInputEditText get() = findViewById(R.id.et_vechicle_no)
val Activity.til_vehicle_type: TextInputLayout get() = findViewById(R.id.til_vehicle_type)
val Activity.spn_vehicle_type: PCSpinner get() = findViewById(R.id.spn_vehicle_type)
val Activity.til_offence: TextInputLayout get() = findViewById(R.id.til_offence)
val Activity.spn_offence: PCSpinner get() = findViewById(R.id.spn_offence)
val Activity.et_offender_mobile: TextInputEditText get() = findViewById(R.id.et_offender_mobile)
val Activity.et_remarks: TextInputEditText get() = findViewById(R.id.et_remarks)
val Activity.img_vehicle: ImageView get() = findViewById(R.id.img_vehicle)
val Activity.img_vehicle_lebel: TextView get() = findViewById(R.id.img_vehicle_lebel)
val Activity.btn_submit: MaterialButton get() = findViewById(R.id.btn_submit)
