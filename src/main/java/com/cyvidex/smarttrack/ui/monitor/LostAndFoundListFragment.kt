/*
 * Shows a list of lost-and-found items fetched from the server and lets the user open a dialog to
 * create a new entry. onCreateView hides the activity's toolbar, sets up the fragment's own
 * toolbar and loads the shared preferences, and onViewCreated wires the floating button to the
 * dialog. Each onResume calls getLostItems, which sends a request carrying the stored cookie and,
 * on reply, fills the RecyclerView with a fresh adapter. The isApiRequesting flag blocks a second
 * request while one is pending.
 */
package com.cyvidex.smarttrack.ui.monitor

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.LostItemsRequestBody
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.Params
import com.cyvidex.smarttrack.pojo.parent.lost_n_found.ResponseLostItems
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LostAndFoundListFragment : Fragment() {

    companion object {
        fun newInstance() = LostAndFoundListFragment()
    }

    private lateinit var activity: MainActivity
    var dialog: CreateLostItemEntryFragment? = null
    /**
     * Set just before the call is enqueued and cleared in either callback only while the fragment
     * is added, so a reply that arrives after detach leaves it true for this instance.
     */
    var isApiRequesting: Boolean = false
    /**
     * Assigned in onCreateView; getLostItems reads the cookie from it, so that method only works
     * once the view has been created.
     */
    internal lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cast throws if any other activity hosts this fragment; the reference is used for
        // back navigation, the dialog's fragment manager and colours.
        activity = getActivity() as MainActivity
        activity.hideToolBar()
        val view = inflater.inflate(R.layout.fragment_lost_item_list_monitor, container, false)


        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationIcon(R.drawable.ic_back)
        toolbar?.setNavigationOnClickListener(View.OnClickListener {
            activity.onBackPressed()
        })
        toolbar?.setTitle("Lost And Found")

        sharedPreferences = activity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(R.id.btn_create_lost_item_entry)
                .setOnClickListener {
                    showCreateLostItemEntry()
                }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list on every resume, including after returning from the create dialog,
        // unless an earlier request is still pending.
        getLostItems()
    }

    /**
     * Opens the creation dialog through the activity's fragment manager with an empty arguments
     * bundle and keeps the instance in dialog.
     */
    private fun showCreateLostItemEntry() {
        dialog = CreateLostItemEntryFragment()
        var ft = activity?.getSupportFragmentManager()?.beginTransaction()
        val args = Bundle()
        dialog?.arguments = args
        dialog?.show(ft!!, CreateLostItemEntryFragment.TAG)
    }

    fun getLostItems() {
        if (!isApiRequesting) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar)
                    ?.visibility = RelativeLayout.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val body = LostItemsRequestBody()
            val params = Params()
            // Asks for a single page with limit 30 and offset 1; no further pages are requested.
            params.setLimit(30)
            params.setOffset(1)
            body.setParams(params)
            val call = apiService.getAllFoundItems(sharedPreferences?.getString(AppConfig.COOKIE, ""), body)
            call.enqueue(object : Callback<ResponseLostItems> {
                override fun onResponse(
                        call: Call<ResponseLostItems>,
                        response: Response<ResponseLostItems>
                ) {
                    // The callback runs later, so without this check requireView would throw if
                    // the fragment had been detached in the meantime.
                    if (isAdded) {
                        if (response.body() != null) {
                            val responseLostItems = response.body()
                            if ((responseLostItems?.result != null)) {
                                // The list is only rebuilt when both the body and its result are
                                // non-null.
                                if (requireView().findViewById<RecyclerView>(R.id.list) != null) {

                                    with(requireView().findViewById<RecyclerView>(R.id.list)) {
                                        layoutManager = LinearLayoutManager(context)
                                        // Each successful load builds a new adapter that replaces
                                        // the whole list; it also receives the activity and this
                                        // fragment.
                                        adapter = LostItemsRecyclerViewAdapter(
                                                response.body()!!.result, activity,
                                                this@LostAndFoundListFragment
                                        )
                                    }
                                }
                            }
                        }
                        // The flag is reset even when the body or result was null, so an empty
                        // reply keeps the old list on screen but lets the next fetch go ahead.
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)
                                ?.visibility = RelativeLayout.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseLostItems>, t: Throwable) {
                    Log.e("ResponseLostItems", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)
                                ?.visibility = RelativeLayout.GONE
                        // A network failure logs the throwable, hides the progress bar and shows a
                        // message instead of changing the list.
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    fun showSnackbar(message: String) {
        // Anchors the snackbar on the list view and tints its background with colorAccent;
        // requireView throws if no view exists when this is called.
        val snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.list), message, Snackbar.LENGTH_LONG)
        val sbView = snackbar.getView()
        sbView.setBackgroundColor(ContextCompat.getColor(activity.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

    fun hideKeyboard(windowToken: IBinder) {
        // Hides the soft keyboard for the window identified by the given token, with no extra
        // flags.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}
