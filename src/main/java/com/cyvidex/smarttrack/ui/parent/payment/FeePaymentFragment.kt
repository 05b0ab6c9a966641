/*
 * Shows a parent's fee records as a list with two tabs, one for due payments and one for paid
 * payments. onViewCreated hides the host activity's toolbar and bottom bar, reads shared
 * preferences and loads the due list first. Each tab tap restyles both buttons and calls its own
 * fetcher. The two fetchers send the same request body and cookie to different endpoints. Each
 * response replaces the RecyclerView adapter and the two total labels. The isApiRequesting flag is
 * shared by both tabs and both fetchers, so one list request runs at a time and taps made during
 * it are dropped.
 */
package com.cyvidex.smarttrack.ui.parent.payment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.payment.FeePaymentListRequestBody
import com.cyvidex.smarttrack.pojo.parent.payment.Params
import com.cyvidex.smarttrack.pojo.parent.payment.ResponseFeePayment
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fee_payment_fragment.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DecimalFormat

class FeePaymentFragment : Fragment() {
    /**
     * Set to true just before a call is enqueued and cleared first thing in both callbacks. The
     * tab handlers and both fetchers return early while it is true.
     */
    var isApiRequesting = false
    /**
     * Assigned in onViewCreated. The drawables, colors, toolbar handlers and adapter all read it
     * after that point, so using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: ParentActivity
    /**
     * Holds the partner ids and the session cookie that every fee request reads.
     */
    private lateinit var sharedPreferences: SharedPreferences

    companion object {
        fun newInstance(): FeePaymentFragment {
            return FeePaymentFragment()
        }
    }

    private lateinit var viewModel: FeePaymentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fee_payment_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A new view model is looked up on each onActivityCreated, scoped to this fragment.
        viewModel = ViewModelProviders.of(this).get(FeePaymentViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // ParentActivity.
        activity = getActivity() as ParentActivity
        // The host's toolbar is hidden because setCustomToolBar wires this layout's own title,
        // back and drawer buttons instead.
        activity!!.hideToolBar()
        activity!!.hideBottomNav()
        // This must run before setupInitial, because the first fetch reads the partner id and
        // cookie from these preferences.
        sharedPreferences = activity!!.getSharedPreferences(
            AppConfig.SHARED_PREF,
            Context.MODE_PRIVATE
        )
        setCustomToolBar()
        // The due tab is the default view, so the open-fee request starts as soon as the view
        // exists.
        setupInitial()

        btn_due_payments.setOnClickListener {
            setDuePayments()
        }
        btn_paid_payments.setOnClickListener {
            setPaidPayments()
        }


    }

    private fun setupInitial() {

        setDuePayments()

    }

    /**
     * Only the newly active button gets white text; the other button's text color is never reset,
     * so after both tabs have been used both stay white. While a request runs a tap does nothing,
     * so the highlighted tab matches the list.
     */
    private fun setDuePayments() {
        if (isApiRequesting) return
        btn_paid_payments.background = getDrawable(activity, R.drawable.btn_payment_inactive_rounded)
        btn_due_payments.background = getDrawable(activity, R.drawable.btn_open_active_rounded)
        btn_due_payments.setTextColor(getColor(activity, R.color.colorWhite))
        getOpenFeePayments()

    }

    /**
     * Mirrors setDuePayments for the paid tab. It swaps which button gets the active background
     * and then calls the paid-fee endpoint.
     */
    private fun setPaidPayments() {
        if (isApiRequesting) return
        btn_due_payments.background = getDrawable(activity, R.drawable.btn_payment_inactive_rounded)
        btn_paid_payments.background = getDrawable(activity, R.drawable.btn_paid_active_rounded)
        btn_paid_payments.setTextColor(getColor(activity, R.color.colorWhite))
        getPaidFeePayments()


    }

    private fun setCustomToolBar() {
        tv_toolbar_title.text = "Fee Details"
        // Back goes through the activity's own back handling. No back stack is popped here
        // directly.
        imb_back.setOnClickListener {
            activity.onBackPressed()
        }
        imb_drawer_toggle.setOnClickListener {
            if (activity.isDrawerOpen()) activity.closeDrawer()
            else activity.openDrawer()
        }
    }

    /**
     * Builds the request, enqueues it asynchronously and returns at once. The list, the totals and
     * the progress bar are updated later on the main thread, in the callbacks.
     */
    fun getOpenFeePayments() {
        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = FeePaymentListRequestBody()

            val params = Params()
            // This value is overwritten a few lines below by the currentPartnerId key, so the
            // request carries that second value. A missing key gives 0.
            params.partnerId = sharedPreferences.getInt(AppConfig.PARTNER_ID, 0)
            params.limit = 10
            // Both fetchers send this same fixed limit and offset, and no other page is requested
            // anywhere in this code.
            params.offset = 1
            params.partnerId = sharedPreferences.getInt(AppConfig.currentPartnerId, 0)
            requestBody.setParams(params)

            // The stored cookie is passed as the first argument. If none was saved, an empty
            // string is sent.
            val call: Call<ResponseFeePayment> = apiInterface.getStudentOpenFee(sharedPreferences.getString(AppConfig.COOKIE,""),requestBody)

            call.enqueue(object : Callback<ResponseFeePayment> {

                override fun onResponse(
                    call: Call<ResponseFeePayment>,
                    response: Response<ResponseFeePayment>
                ) {
                    // The callback can arrive after the fragment is detached; without this check
                    // the synthetic view lookups and getColor calls would run against a missing
                    // view or context. The flag is reset either way, so the view made when the
                    // user comes back from the back stack loads again.
                    isApiRequesting = false
                    if (isAdded) {
                        // When the body or its result is null, the previous list and totals stay
                        // on screen and only the progress bar is hidden.
                        if (response.body()?.result != null) {
                            list?.let {
                                with(it) {
                                    // A new layout manager and adapter are attached on every
                                    // successful response, so the adapter always shows exactly the
                                    // latest result.
                                    layoutManager = LinearLayoutManager(context)
                                    adapter =
                                        FeePaymentRecyclerViewAdapter(
                                            response.body()!!.result,
                                            activity
                                        )
                                }
                            }

                            // Totals are summed as Double from each item's amounts and shown with
                            // up to two decimals, e.g. 10.6 and 10.6 add up to 21.2, and 2500 and
                            // 2500 to 5000.
                            var totalDueAmount = 0.0
                            var totalAmount = 0.0

                            response.body()?.result.let {
                                it!!.forEach {
                                    totalDueAmount += it.dueAmount
                                    totalAmount += it.totalAmount
                                }

                            }

                            // The pattern "0.##" has no grouping separator and rounds half-even to
                            // two places. For example, 1234.567 becomes "1234.57" and 0.0 becomes
                            // "0".
                            tv_due_amount.text = DecimalFormat("0.##").format(totalDueAmount)
                            tv_total_amount.text = DecimalFormat("0.##").format(totalAmount)

                        }
                        progressbar?.visibility = View.GONE
                    }
                }

                // Retrofit calls this only for transport or conversion errors. An HTTP error
                // status still arrives in onResponse, usually with a null body.
                override fun onFailure(call: Call<ResponseFeePayment>, t: Throwable) {

                    Log.e("ResponseFeePayment", t.toString())
                    isApiRequesting = false
                    if (isAdded) {
                        progressbar?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }

            })
        }


    }

    /**
     * Works the same way as getOpenFeePayments, including the partner-id override, the fixed
     * paging values and the totals. Only the endpoint differs.
     */
    fun getPaidFeePayments() {
        if (!isApiRequesting) {
            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = FeePaymentListRequestBody()

            val params = Params()
            params.partnerId = sharedPreferences.getInt(AppConfig.PARTNER_ID, 0)
            params.limit = 10
            params.offset = 1
            params.partnerId = sharedPreferences.getInt(AppConfig.currentPartnerId, 0)
            requestBody.setParams(params)

            val call: Call<ResponseFeePayment> =
                apiInterface.getStudentPaidFee(sharedPreferences.getString(AppConfig.COOKIE,""),requestBody)

            call.enqueue(object : Callback<ResponseFeePayment> {

                override fun onResponse(
                    call: Call<ResponseFeePayment>,
                    response: Response<ResponseFeePayment>
                ) {
                    // Cleared before the isAdded check, for the same reason as in the open-fee
                    // callback.
                    isApiRequesting = false
                    if (isAdded) {
                        if (response.body()?.result != null) {
                            list?.let {
                                with(it) {
                                    layoutManager = LinearLayoutManager(context)
                                    adapter =
                                        FeePaymentRecyclerViewAdapter(
                                            response.body()!!.result,
                                            activity
                                        )
                                }
                            }
                            var totalDueAmount = 0.0
                            var totalAmount = 0.0

                            response.body()?.result.let {
                                it!!.forEach {
                                    totalDueAmount += it.dueAmount
                                    totalAmount += it.totalAmount
                                }

                            }

                            tv_due_amount.text = DecimalFormat("0.##").format(totalDueAmount)

                            tv_total_amount.text = DecimalFormat("0.##").format(totalAmount)


                        }
                        progressbar?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseFeePayment>, t: Throwable) {

                    Log.e("ResponseFeePayment", t.toString())
                    isApiRequesting = false
                    if (isAdded) {
                        progressbar?.visibility = View.GONE
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }

            })
        }
    }

    /**
     * Anchors the message on the list view and colors its background with the accent color. In
     * this code it is called only from failure callbacks that have already checked isAdded.
     */
    fun showSnackbar(message: String) {
        val snackBar: Snackbar =
            Snackbar.make(list, message, Snackbar.LENGTH_LONG)
        val v = snackBar.view
        v.setBackgroundColor(ContextCompat.getColor(activity.applicationContext, R.color.colorAccent))
        snackBar.show()
    }

}
