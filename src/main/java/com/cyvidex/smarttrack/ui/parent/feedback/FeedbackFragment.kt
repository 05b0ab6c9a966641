/*
 * Shows a feedback screen inside ParentActivity. When the view is created, it hides the host's
 * toolbar and bottom navigation, wires its own title, back and drawer buttons, and fetches the
 * question list through Retrofit. The request sends the cookie stored in shared preferences along
 * with a fresh FeedbackRequestBody. A successful reply fills the RecyclerView through
 * FeedbackRecyclerViewAdapter; a failure is logged and shown in a Snackbar. The progress overlay
 * appears when a request starts and is hidden in either callback. onViewCreated must run first so
 * that parentActivity and sharedPreferences are set before getFeedbackQuestions reads them.
 */
package com.cyvidex.smarttrack.ui.parent.feedback

import android.content.Context
import android.os.Bundle
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.feedback.FeedbackRequestBody
import com.cyvidex.smarttrack.pojo.parent.feedback.ResponseFeedbackList
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackFragment : Fragment() {
    private lateinit var sharedPreferences: SharedPreferences
    // Guards against starting a second request while one is in flight
    var isApiRequesting = false

    private lateinit var parentActivity: ParentActivity

    companion object {
        /**
         * Takes no arguments and sets no bundle, so every instance loads the same question list.
         */
        fun newInstance(): FeedbackFragment {

            return FeedbackFragment()
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.feedback_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException under any other host activity, and the toolbar,
        // drawer and snackbar code all go through this reference.
        parentActivity = activity as ParentActivity
        parentActivity.hideToolBar()
        parentActivity.hideBottomNav()
        // Must be assigned before getFeedbackQuestions runs, since it reads the cookie from here;
        // reading the lateinit earlier would throw.
        sharedPreferences = parentActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()

        getFeedbackQuestions()

    }

    /**
     * Must run after onCreateView, because requireView() throws until a view exists. The drawer
     * button toggles according to the drawer's current state.
     */
    private fun setCustomToolBar()
    {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text="Feedback"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            parentActivity.onBackPressed()
        }
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if(parentActivity.isDrawerOpen())
            {
                parentActivity.closeDrawer()
            }
            else
            {
                parentActivity.openDrawer()
            }
        }
    }

    /**
     * Public, so it can be called again later. A call made while isApiRequesting is true is
     * dropped silently, not queued.
     */
    fun getFeedbackQuestions() {
        if (!isApiRequesting) {
            var progressbar: RelativeLayout? =
                    requireView().findViewById(R.id.progressbar)
            progressbar?.setVisibility(View.VISIBLE)
            isApiRequesting = true
            val apiService: ApiInterface =
                    ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = FeedbackRequestBody()
            // The empty-string default means a missing cookie is sent as "" rather than null.
            val call: Call<ResponseFeedbackList> = apiService.feedbackQuestions(sharedPreferences.getString(AppConfig.COOKIE, ""), requestBody)
            // enqueue returns at once and answers later through one of the two callbacks below,
            // each of which clears the flag.
            call.enqueue(object : Callback<ResponseFeedbackList?> {
                override fun onResponse(
                        call: Call<ResponseFeedbackList?>,
                        response: Response<ResponseFeedbackList?>
                ) {
                    // Retrofit delivers this on the main thread even after the fragment is
                    // detached; without the isAdded check, requireView() would throw once the user
                    // has left the screen. The flag is cleared either way, so the view made when
                    // the user comes back from the back stack loads the questions again.
                    isApiRequesting = false
                    if (isAdded) {
                        // Both the result and the list view must be present. A fresh layout
                        // manager and adapter are set on each success, replacing any earlier list.
                        if (response.body()?.result != null && requireView().findViewById<RecyclerView>(
                                        R.id.list
                                ) != null
                        ) {
                            val recyclerView =
                                    requireView().findViewById<RecyclerView>(R.id.list)
                            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                            // The !! rests on the result check above having found a non-null body.
                            recyclerView.adapter =
                                    FeedbackRecyclerViewAdapter(
                                            response.body()!!.result,
                                            parentActivity
                                    )
                        }
                        // With a null body or result the list is simply left as it was.
                        var progressbar: RelativeLayout? =
                                requireView().findViewById(R.id.progressbar)
                        progressbar?.setVisibility(View.GONE)
                    }
                }

                // Retrofit calls this for network or conversion errors. An HTTP error status goes
                // to onResponse with a null body instead, where it only hides the progress bar.
                override fun onFailure(call: Call<ResponseFeedbackList?>, t: Throwable) {
                    Log.e("ResponseFeedbackList", t.toString())
                    isApiRequesting = false
                    if (isAdded) {
                        var progressbar: RelativeLayout? =
                                requireView().findViewById(R.id.progressbar)
                        progressbar?.setVisibility(View.GONE)
                        showSnackbar("Something went wrong. Please try after sometime.")
                    }
                }
            })
        }
    }

    fun showSnackbar(message: String) {
        // Anchored on the list view, from which Snackbar.make searches up the hierarchy for a
        // parent to attach to.
        val snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.list), message, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(
                ContextCompat.getColor(
                        parentActivity.applicationContext,
                        R.color.colorAccent
                )
        )
        snackbar.show()
    }



}
