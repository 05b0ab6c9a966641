// Stands in for the view properties that the removed Kotlin Android Extensions plugin generated
// for this layout: each one looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.fee_payment_fragment

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.R

/**
 * These go through requireView(), so reading one before onCreateView or after onDestroyView
 * throws.
 */
val Fragment.btn_due_payments: Button get() = requireView().findViewById(R.id.btn_due_payments)
val Fragment.btn_paid_payments: Button get() = requireView().findViewById(R.id.btn_paid_payments)
val Fragment.tv_toolbar_title: TextView get() = requireView().findViewById(R.id.tv_toolbar_title)
val Fragment.imb_back: ImageButton get() = requireView().findViewById(R.id.imb_back)
val Fragment.imb_drawer_toggle: ImageButton get() = requireView().findViewById(R.id.imb_drawer_toggle)
/**
 * Uses view?. and so reads null, rather than throwing, when there is no view or no progressbar.
 */
val Fragment.progressbar: View? get() = view?.findViewById(R.id.progressbar)
val Fragment.list: RecyclerView get() = requireView().findViewById(R.id.list)
val Fragment.tv_due_amount: TextView get() = requireView().findViewById(R.id.tv_due_amount)
val Fragment.tv_total_amount: TextView get() = requireView().findViewById(R.id.tv_total_amount)
