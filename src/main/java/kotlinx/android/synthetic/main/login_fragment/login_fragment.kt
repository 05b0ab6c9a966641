// Stands in for the view properties that the removed Kotlin Android Extensions plugin generated
// for this layout: each one looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.login_fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.cyvidex.smarttrack.R

/**
 * Each read looks the view up again and throws through requireView() when there is no view.
 */
val Fragment.btn_forgot: Button get() = requireView().findViewById(R.id.btn_forgot)
val Fragment.btn_new_user: Button get() = requireView().findViewById(R.id.btn_new_user)
val Fragment.btn_login: Button get() = requireView().findViewById(R.id.btn_login)
val Fragment.et_school_code: EditText get() = requireView().findViewById(R.id.et_school_code)
val Fragment.et_username: EditText get() = requireView().findViewById(R.id.et_username)
val Fragment.et_password: EditText get() = requireView().findViewById(R.id.et_password)
/**
 * Reads null instead of throwing when the view or progressbar is absent. fee_payment_fragment
 * declares the same name.
 */
val Fragment.progressbar: View? get() = view?.findViewById(R.id.progressbar)
