/*
 * Loads the lost-and-found list from the server and shows it in a RecyclerView on a screen with
 * its own toolbar. onViewCreated takes the host activity, hides that activity's toolbar and bottom
 * navigation, opens the shared preferences, wires the local toolbar buttons and then starts
 * getLostItems. getLostItems shows a spinner, sends one request with the stored cookie and fills
 * the list asynchronously. Both callbacks clear the in-flight flag and touch the views only while
 * the fragment still has one. parentActivity and sharedPreferences are set in onViewCreated, so
 * getLostItems, showSnackbar and hideKeyboard must not run before it.
 */
package com.cyvidex.smarttrack.ui.parent.lost_items

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.LostItemsRequestBody
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.Params
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.ResponseLostItems
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LostAndFoundListFragment : Fragment() {
    /**
     * Set to true just before the call is enqueued and back to false in both callbacks, so at most
     * one request from this fragment is pending.
     */
    var isApiRequesting = false
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var parentActivity: ParentActivity
    internal lateinit var sharedPreferences: SharedPreferences


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_lost_item_list, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Throws ClassCastException if the fragment is hosted by any other activity type.
        parentActivity = activity as ParentActivity
        parentActivity.hideToolBar()
        parentActivity.hideBottomNav()
        // Read later only for the cookie sent with the request.
        sharedPreferences = parentActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        setCustomToolBar()

        // Runs last, after both lateinit fields are assigned, because getLostItems reads
        // sharedPreferences and the callbacks read parentActivity.
        getLostItems()
    }

    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Lost and Found"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener { view -> parentActivity.onBackPressed() }
        // One button both opens and closes the drawer, choosing by its current state.
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener { view ->
            if (parentActivity.isDrawerOpen())
                parentActivity.closeDrawer()
            else
                parentActivity.openDrawer()
        }
    }

    fun getLostItems() {
        // A call made while a request is pending does nothing, so repeated calls do not stack
        // requests or spinners.
        if (!isApiRequesting) {
            // Declared var because both callbacks reassign it to the spinner in the current view.
            var progressbar: RelativeLayout? = requireView().findViewById(R.id.progressbar)
            progressbar?.visibility = View.VISIBLE

            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)

            val lostItemsRequestBody = LostItemsRequestBody()
            val params = Params()
            // One page of 30 items starting at offset 1; no later page is requested here.
            params.limit = 30
            params.offset = 1
            lostItemsRequestBody.params = params

            val call =
                apiInterface.getAllFoundItems(sharedPreferences.getString(AppConfig.COOKIE, ""), lostItemsRequestBody)
            call.enqueue(object : Callback<ResponseLostItems> {
                override fun onResponse(
                    call: Call<ResponseLostItems>,
                    response: Response<ResponseLostItems>
                ) {

                    // The flag is cleared first, so a view made when the user comes back loads
                    // the list again. The view may be gone by the time the reply arrives, and
                    // requireView() would then throw, so the result is applied only while the
                    // fragment is still added and has its view.
                    isApiRequesting = false
                    if (isAdded && view != null) {
                        // A null body or null result leaves the list as it was, but the spinner
                        // below is still hidden.
                        if (response.body()?.result != null) {
                            requireView().findViewById<RecyclerView>(R.id.list)?.apply {
                                // set a LinearLayoutManager to handle Android
                                // RecyclerView behavior
                                layoutManager = LinearLayoutManager(context)
                                // set the custom adapter to the RecyclerView
                                adapter =
                                    LostItemsRecyclerViewAdapter(response.body()!!.result, parentActivity, this@LostAndFoundListFragment)
                            }
                        }
                        // Looked up again because the view captured at request time may have been
                        // destroyed and recreated since.
                        progressbar = requireView().findViewById(R.id.progressbar)
                        progressbar?.visibility = View.GONE
                    }

                }

                // Network or parsing errors land here. The flag is cleared, and the spinner hidden
                // only while attached, for the same requireView() reason as in onResponse.
                override fun onFailure(call: Call<ResponseLostItems>, t: Throwable) {
                    // The throwable is only logged; the user sees the generic connectivity
                    // message.
                    Log.e("ResponseLostItems", t.toString())
                    isApiRequesting = false
                    if (isAdded && view != null) {
                        progressbar = requireView().findViewById(R.id.progressbar)
                        progressbar?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")

                    }
                }
            })
        }
    }


    fun showSnackbar(message: String) {
        // Anchored on the list view, so it needs the fragment's view to exist.
        val snackbar = Snackbar.make(this.requireView().findViewById(R.id.list), message, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(
            ContextCompat.getColor(
                parentActivity.applicationContext,
                R.color.colorAccent
            )
        )
        snackbar.show()
    }

    /**
     * Flag 0 hides the keyboard with no extra conditions; uses parentActivity, so it is valid only
     * after onViewCreated.
     */
    fun hideKeyboard(windowToken: IBinder) {
        val inputMethodManager =
            parentActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }

    companion object {

        /**
         * Takes no arguments and puts nothing in the fragment's arguments bundle.
         */
        fun newInstance(): LostAndFoundListFragment {
            return LostAndFoundListFragment()
        }
    }
}
