// Stands in for the view properties that the removed Kotlin Android Extensions plugin generated
// for this layout: each one looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.absent_fullscreen_message_dialog.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.cyvidex.smarttrack.R
import com.jaredrummler.materialspinner.MaterialSpinner

/**
 * Each property runs a new findViewById on every read.
 */
val View.et_datepicker: EditText get() = findViewById(R.id.et_datepicker)
val View.spinner_reason: MaterialSpinner get() = findViewById(R.id.spinner_reason)
val View.spinner_shift: MaterialSpinner get() = findViewById(R.id.spinner_shift)
val View.btn_submit: Button get() = findViewById(R.id.btn_submit)
/**
 * The only nullable one: reads null when the layout lacks progressbar_message, so callers must
 * check it.
 */
val View.progressbar_message: ProgressBar? get() = findViewById(R.id.progressbar_message)
val View.rl_main: RelativeLayout get() = findViewById(R.id.rl_main)
