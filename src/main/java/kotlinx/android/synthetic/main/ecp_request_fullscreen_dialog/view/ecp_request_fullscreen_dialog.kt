// Stands in for the view properties that the removed Kotlin Android Extensions plugin generated
// for this layout: each one looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.ecp_request_fullscreen_dialog.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.cyvidex.smarttrack.R
import com.jaredrummler.materialspinner.MaterialSpinner

/**
 * Each read runs findViewById again.
 */
val View.et_datepicker_from: EditText get() = findViewById(R.id.et_datepicker_from)
val View.et_datepicker_to: EditText get() = findViewById(R.id.et_datepicker_to)
val View.spinner_day: MaterialSpinner get() = findViewById(R.id.spinner_day)
val View.spinner_ecp: MaterialSpinner get() = findViewById(R.id.spinner_ecp)
/**
 * absent_fullscreen_message_dialog declares the same name and id; a file can import only one
 * without ambiguity.
 */
val View.btn_submit: Button get() = findViewById(R.id.btn_submit)
