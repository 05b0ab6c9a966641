/*
 * Shows the admin's lost-and-found list. When the view is created, it hides the host activity's
 * own toolbar and bottom navigation, wires a custom toolbar, opens the shared preferences and
 * fetches the items. The fetch shows a progress overlay, then either binds the result to the
 * RecyclerView or shows a snackbar. The isApiRequesting flag keeps a second fetch from starting
 * while one is pending, and sharedPreferences must be assigned before getLostItems runs, as
 * onViewCreated does.
 */
package com.cyvidex.smarttrack.ui.admin.lost_items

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

import com.cyvidex.smarttrack.AdminActivity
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
    internal lateinit var sharedPreferences: SharedPreferences
    private lateinit var activity: AdminActivity
    /**
     * True from the moment a fetch is enqueued until either callback runs; while it is true,
     * getLostItems returns without doing anything.
     */
    var isApiRequesting = false

    companion object {
        fun newInstance(): LostAndFoundListFragment = LostAndFoundListFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_lost_item_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the fragment is hosted by any activity other than
        // AdminActivity, so this fragment can only live there.
        activity = getActivity() as AdminActivity
        activity.hideToolBar()
        activity.hideBottomNav()

        // Assigned before getLostItems below, which reads the session cookie from these
        // preferences.
        sharedPreferences = activity.getSharedPreferences(
            AppConfig.SHARED_PREF,
            Context.MODE_PRIVATE
        )
        setCustomToolBar()
        getLostItems()
    }

    private fun setCustomToolBar() {
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = "Lost and Found"
        requireView().findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            activity.onBackPressed()
        }
        requireView().findViewById<ImageButton>(R.id.imb_drawer_toggle).setOnClickListener {
            if (activity.isDrawerOpen())
                activity.closeDrawer()
            else
                activity.openDrawer()
        }
    }

     /**
      * Requests one fixed page, limit 30 and offset 1, and sends the stored cookie, or an empty
      * string when none is saved.
      */
     fun getLostItems() {
         if (!isApiRequesting) {
             requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
             isApiRequesting = true
             val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
             val body = LostItemsRequestBody().apply {
                 params = Params().apply {
                     limit = 30
                     offset = 1
                 }
             }
             val call = apiInterface.getAllFoundItems(
                 sharedPreferences.getString(AppConfig.COOKIE, ""),
                 body
             )
             // Retrofit delivers these callbacks asynchronously, possibly after the user has left
             // the screen.
             call.enqueue(object : Callback<ResponseLostItems> {
                 override fun onResponse(
                     call: Call<ResponseLostItems>,
                     response: Response<ResponseLostItems>
                 ) {
                     // Reset before the isAdded check so a later call can fetch again even when
                     // this response is thrown away.
                     isApiRequesting = false
                     // requireView throws when the fragment has no view, so all UI work is skipped
                     // once the fragment is detached.
                     if (isAdded) {

                         // A missing body, for example from a non-2xx response, and a body whose
                         // result is null both lead to the error snackbar. An empty result still
                         // binds an empty list.
                         if (response.body()?.result != null) {

                             response.body()!!.result?.let {
                                 if (requireView().findViewById<RecyclerView>(R.id.list) != null) {
                                     view?.findViewById<RecyclerView>(R.id.list)?.apply {
                                         layoutManager = LinearLayoutManager(context)
                                         // The adapter receives both the activity and this
                                         // fragment, so it can call back into either.
                                         adapter = LostItemsRecyclerViewAdapter(
                                             response.body()!!.result,
                                             activity,
                                             this@LostAndFoundListFragment
                                         )
                                     }
                                 }
                             }

                         } else {
                             showSnackbar("Something went wrong. Please try again later.")
                         }
                         // The spinner is hidden after the list has been bound or the error shown.
                         requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE

                     }
                 }

                 // Retrofit calls this for network errors and for problems building the request or
                 // reading the response, not for HTTP error codes.
                 override fun onFailure(call: Call<ResponseLostItems>, t: Throwable) {
                     Log.e("ResponseLostItems", t.toString())
                     isApiRequesting = false
                     if (isAdded) {
                         requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                         showSnackbar("Please check your internet connection.")
                     }
                 }
             })
         }

     }

    fun showSnackbar(message: String) {
        // The list view serves only as an anchor, and Snackbar walks up from it to find a parent
        // to attach to. It throws if the fragment's view is gone.
        val snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.list), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    /**
     * A flags value of 0 hides the keyboard unconditionally, with no implicit-only or not-always
     * restriction.
     */
    fun hideKeyboard(windowToken: IBinder) {
        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
