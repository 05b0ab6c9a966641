/*
 * Shows a parent's fee records on a two-tab screen. The due tab and the paid tab each send the
 * same request body to a different endpoint, then fill the list and two total labels from the
 * reply. onViewCreated hides the host activity's own bars, wires a local toolbar and loads the due
 * tab first. Tab clicks go through setDuePayments or setPaidPayments, which restyle the buttons
 * and start the matching fetch. One busy flag, isApiRequesting, is shared by both fetches so that
 * only one request runs at a time; it is set before enqueue and cleared at the start of every
 * callback.
 */
package com.cyvidex.smarttrack.ui.admin.payment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.payment.FeePaymentListRequestBody
import com.cyvidex.smarttrack.pojo.parent.payment.Params
import com.cyvidex.smarttrack.pojo.parent.payment.ResponseFeePayment
import com.cyvidex.smarttrack.pojo.parent.payment.ResultItem
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeePaymentFragment : Fragment() {


    private lateinit var viewModel: FeePaymentViewModel
    /**
     * Busy flag shared by getOpenFeePayments and getPaidFeePayments. While it is true, tab clicks
     * and direct fetch calls return without doing anything. Both onResponse and onFailure clear it
     * before checking isAdded, so a reply that reaches a detached fragment still frees it.
     */
    var isApiRequesting: Boolean = false
     /**
      * Host activity, assigned in onViewCreated before anything else reads it. It also supplies
      * the context and resources for the list adapter and the snackbar.
      */
     private  lateinit var activity :ParentActivity
    /**
     * Read on every fetch for the partner id and the cookie sent with the request.
     */
    private lateinit var sharedPreferences: SharedPreferences
    companion object {
        fun newInstance() = FeePaymentFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fee_payment_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FeePaymentViewModel::class.java)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException unless the host is a ParentActivity, so this fragment
        // works only inside that activity.
        this.activity = getActivity() as ParentActivity;

        this.activity.hideToolBar()
        this.activity.hideBottomNav()
        // Must be assigned before setupInitial below, because the first fetch reads it.
        sharedPreferences = this.activity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        setCustomToolBar()
        // Runs after the activity and preferences are set, because it starts the first request.
        setupInitial()
        // Each tab button restyles itself and reloads the list. A click during a running request
        // is ignored by the setter.
        this.requireView().findViewById<Button>(R.id.btn_due_payments).setOnClickListener {
            setDuePayments()
        }

        this.requireView().findViewById<Button>(R.id.btn_paid_payments).setOnClickListener {
            setPaidPayments()

        }
    }

    /**
     * The due tab is the default, so the screen opens with open fees loaded.
     */
    private fun setupInitial(){
        setDuePayments()
    }
    /**
     * Marks the due tab active, greys out the paid tab and loads open fees; does nothing while a
     * request runs, so the highlighted tab matches the list. Only backgrounds and the active
     * tab's text colour are changed; the inactive tab keeps whatever text colour it last had.
     */
    private fun setDuePayments(){
        if (isApiRequesting) return

        this.requireView().findViewById<Button>(R.id.btn_paid_payments).setBackground(ContextCompat.getDrawable(this.activity, R.drawable.btn_payment_inactive_rounded))
        this.requireView().findViewById<Button>(R.id.btn_due_payments).setBackground(ContextCompat.getDrawable(this.activity, R.drawable.btn_open_active_rounded))
        this.requireView().findViewById<Button>(R.id.btn_due_payments).setTextColor(ContextCompat.getColor(this.activity, R.color.colorWhite))
        getOpenFeePayments()
    }

    /**
     * Mirrors setDuePayments for the paid tab: the same busy check and the same styling rule, with
     * the paid-active drawable, then the paid fetch.
     */
    private fun setPaidPayments(){
        if (isApiRequesting) return
        this.requireView().findViewById<Button>(R.id.btn_due_payments).setBackground(ContextCompat.getDrawable(this.activity, R.drawable.btn_payment_inactive_rounded))
        this.requireView().findViewById<Button>(R.id.btn_paid_payments).setBackground(ContextCompat.getDrawable(this.activity, R.drawable.btn_paid_active_rounded))
        this.requireView().findViewById<Button>(R.id.btn_paid_payments).setTextColor(ContextCompat.getColor(this.activity, R.color.colorWhite))

        getPaidFeePayments()
    }
    private fun setCustomToolBar() {
        // The title is a fixed literal rather than a string resource.
        this.requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Fee Payment"
        this.requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            this.activity.onBackPressed()
        }
        // One button both opens and closes the host's drawer, choosing by the drawer's current
        // state.
        this.requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (this.activity.isDrawerOpen()) {
                this.activity.closeDrawer()
            } else {
                this.activity.openDrawer()
            }
        }

    }

    /**
     * Public entry point. Calling it directly loads open fees without changing which tab is
     * highlighted.
     */
    fun getOpenFeePayments() {


        // Returns silently when busy; the tab setters already skip their highlight then.
        if(!isApiRequesting) {
            // The ?. skips this step if the layout has no progressbar view.
            this.requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE

            // Set before the call is enqueued, so a second click that arrives before the reply is
            // turned away.
            isApiRequesting = true;
            // A service is created from ApiClient on every fetch.
            val mApiService = ApiClient.getClient().create(ApiInterface::class.java)
            var feePaymentListRequestBody = FeePaymentListRequestBody()
            var params = Params()
            params.partnerId = sharedPreferences.getInt(AppConfig.PARTNER_ID, 0)
            // Limit 10 at offset 1 is the only page requested; nothing here asks for further
            // pages.
            params.limit = 10
            params.offset = 1
            params.partnerId = sharedPreferences.getInt(AppConfig.currentPartnerId, 0)
            feePaymentListRequestBody.params = params;

            var openFeeCall = mApiService.getStudentOpenFee(sharedPreferences.getString(AppConfig.COOKIE, ""),feePaymentListRequestBody)
            // enqueue runs the call asynchronously. Retrofit on Android delivers these callbacks
            // on the main thread, which is what lets them touch views.
            openFeeCall.enqueue(object : Callback<ResponseFeePayment> {
                override fun onResponse(call: Call<ResponseFeePayment>, response: Response<ResponseFeePayment>) {
                    isApiRequesting = false;
                    // The callback can arrive after the fragment is detached; requireView() would
                    // throw then, so all view work is skipped. The busy flag is cleared above
                    // either way.
                    if (isAdded()) {

                        // A null body or null result leaves the previous list and totals on
                        // screen; the spinner is hidden and the error shown.
                        if (response.body()?.result != null) {
                            // findViewById returns null if the layout lacks the list. Then only
                            // the list update is skipped, and the totals still update.
                            if (requireView().findViewById<RecyclerView>(R.id.list) != null) {
                                with(requireView().findViewById<RecyclerView>(R.id.list)) {
                                    // A new layout manager and adapter replace the old ones on
                                    // every reply, so the list shows only this response.
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = FeePaymentRecyclerViewAdapter(
                                            response.body()!!.result,
                                            activity
                                    )
                                }
                            }

                            // Totals are summed client-side over the returned page only. With
                            // items of due 500 and 200 and totals 1000 and 200, the labels show
                            // 700.0 and 1200.0, in the rows' own format; fractions are kept.
                            var dueAmount: Double = 0.0;
                            var totalAmount: Double = 0.0;
                            var listItem: List<ResultItem>? = response.body()?.result;
                            // result was checked non-null by the enclosing if, so the !! does not
                            // throw here.
                            listItem!!.forEach {
                                dueAmount = dueAmount + it.dueAmount
                                totalAmount = totalAmount + it.totalAmount
                            }
                            requireView().findViewById<TextView>(R.id.tv_due_amount).text = dueAmount.toString()
                            requireView().findViewById<TextView>(R.id.tv_total_amount).text = totalAmount.toString()

                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        // Runs after both branches, so the spinner is hidden whether or not data
                        // arrived.
                        this@FeePaymentFragment.requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE;

                    }
                }

                // Network and response-conversion failures land here. The list and totals keep
                // their previous contents.
                override fun onFailure(call: Call<ResponseFeePayment>, t: Throwable) {
                    Log.e("ResponseFeePayment", t.toString())
                    isApiRequesting = false;
                    if (isAdded()) {

                        this@FeePaymentFragment.requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE;

                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }

    }



    /**
     * Same flow as getOpenFeePayments, including the busy flag, the request body and the response
     * handling. Only the endpoint, getStudentPaidFee, differs.
     */
    fun getPaidFeePayments() {


        if(!isApiRequesting) {

            this.requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE

            isApiRequesting = true;
            val mApiService = ApiClient.getClient().create(ApiInterface::class.java)
            var feePaymentListRequestBody = FeePaymentListRequestBody()
            var params = Params()
            params.partnerId = sharedPreferences.getInt(AppConfig.PARTNER_ID, 0)
            params.limit = 10
            params.offset = 1
            params.partnerId = sharedPreferences.getInt(AppConfig.currentPartnerId, 0)
            feePaymentListRequestBody.params = params;

            var paidFeeCall = mApiService.getStudentPaidFee(sharedPreferences.getString(AppConfig.COOKIE, ""),feePaymentListRequestBody)
            paidFeeCall.enqueue(object : Callback<ResponseFeePayment> {
                override fun onResponse(call: Call<ResponseFeePayment>, response: Response<ResponseFeePayment>) {
                    isApiRequesting = false;
                    if (isAdded()) {

                        if (response.body()?.result != null) {
                            if (requireView().findViewById<RecyclerView>(R.id.list) != null) {
                                with(requireView().findViewById<RecyclerView>(R.id.list)) {
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = FeePaymentRecyclerViewAdapter(
                                            response.body()!!.result,
                                            activity
                                    )
                                }
                            }

                            // Same client-side summing as the open fetch. An empty result list
                            // shows 0.0 in both labels.
                            var dueAmount: Double = 0.0;
                            var totalAmount: Double = 0.0;
                            var listItem: List<ResultItem>? = response.body()?.result;
                            listItem!!.forEach {
                                dueAmount = dueAmount + it.dueAmount
                                totalAmount = totalAmount + it.totalAmount
                            }
                            requireView().findViewById<TextView>(R.id.tv_due_amount).text = dueAmount.toString()
                            requireView().findViewById<TextView>(R.id.tv_total_amount).text = totalAmount.toString()

                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        this@FeePaymentFragment.requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE;

                    }
                }

                // Failure handling is identical to the open fetch: the busy flag is cleared, the
                // spinner is hidden if the fragment is still attached, and the error is shown.
                override fun onFailure(call: Call<ResponseFeePayment>, t: Throwable) {
                    Log.e("ResponseFeePayment", t.toString())
                    isApiRequesting = false;
                    if (isAdded()) {

                        this@FeePaymentFragment.requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE;

                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }

    }

    /**
     * Anchors the message on the list view, so it needs the fragment's view. The callers in this
     * file reach it only inside an isAdded check.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(this.requireView().findViewById<RecyclerView>(R.id.list), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        // The background is the app accent colour, taken through the application context.
        sbView.setBackgroundColor(ContextCompat.getColor(this.activity.applicationContext, R.color.colorAccent))
        snackbar.show()

    }
}
