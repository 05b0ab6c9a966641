/*
 * Loads the routes of one route type from the server and lists them in a RecyclerView with
 * pull-to-refresh. The host activity must be MainActivity and must implement
 * OnListFragmentInteractionListener. onAttach stores that listener, and each adapter built after a
 * load passes row taps back to it. onCreateView reads SharedPreferences before onViewCreated wires
 * the refresh listener and triggers the first getRoutes, which needs those preferences for the
 * partner id and cookie. Only one request runs at a time; isApiRequesting tracks it and either
 * Retrofit callback clears it.
 */
package com.cyvidex.smarttrack.ui.routes

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.routes.Params
import com.cyvidex.smarttrack.pojo.routes.ResponseRoutes
import com.cyvidex.smarttrack.pojo.routes.ResultItem
import com.cyvidex.smarttrack.pojo.routes.RoutesRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RouteFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var sharedPreferences: SharedPreferences

    private var columnCount = 1
    /**
     * True from the moment getRoutes enqueues a call until a callback resets it. Both callbacks
     * reset it only while the fragment is still added.
     */
    var isApiRequesting: Boolean = false

    /**
     * Invoked by the SwipeRefreshLayout on a pull gesture, and called directly from onViewCreated
     * for the first load.
     */
    override fun onRefresh() {
        getRoutes()
    }

    /**
     * Set in onAttach and cleared in onDetach; handed to every new adapter so taps reach the host.
     */
    private var listener: OnListFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 if arguments exist without this key; without arguments the field
            // stays 1.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_route_list, container, false)
        (activity as MainActivity).showToolBar()
        (activity as MainActivity).showHomeAsUp()
        (activity as MainActivity).setTitle(arguments!!.getString("routeTypeTitle")+ " Routes")
        sharedPreferences = activity!!.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(this)
        setRecyclerScrollFocus()
        onRefresh()



    }

    /**
     * Enables swipe-to-refresh only while the first list item is fully visible.
     */
    private fun setRecyclerScrollFocus() {
        requireView().findViewById<RecyclerView>(R.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val manager: RecyclerView.LayoutManager = recyclerView.layoutManager!!

                val firstVisiblePosition = (manager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

                // findFirstCompletelyVisibleItemPosition returns 0 when the top row is fully shown
                // and -1 when no row is fully shown, so both enable refresh. At position 3, say,
                // refresh is disabled and a downward pull scrolls the list instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isEnabled = (firstVisiblePosition <= 0);
            }
        })
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            // Failing here keeps listener non-null for as long as the fragment is attached.
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnListFragmentInteractionListener {

        fun onListFragmentInteraction(item: ResultItem?, routeTypeTitle: String?, routeType: String?)
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int): RouteFragment {
            val fragment = RouteFragment()
            val args = Bundle()
            args.putInt(ARG_COLUMN_COUNT, columnCount)
            fragment.arguments = args
            return fragment
        }
    }

    fun getRoutes() {

        // A call made while a request is in flight is ignored, so repeated pulls do not stack
        // requests.
        if (!isApiRequesting) {
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                // Turns the spinner on when the load did not come from a pull gesture, as on the
                // first load from onViewCreated.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = true
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = RoutesRequestBody()
            val params = Params()
            // Defaults to 0 when no partner id is stored.
            params.partnerId = sharedPreferences.getInt(AppConfig.PARTNER_ID,0)
            params.routeType = arguments!!.getString("routeType")
            requestBody.params = params
            val call: Call<ResponseRoutes> = apiService.routesRequest(sharedPreferences.getString(AppConfig.COOKIE, ""), requestBody)
            call.enqueue(object : Callback<ResponseRoutes> {
                override fun onResponse(call: Call<ResponseRoutes>, response: Response<ResponseRoutes?>) {
                    // The response can arrive after the fragment is removed, when requireView
                    // would throw. In that case nothing is touched, including isApiRequesting.
                    if (isAdded) {


                        // A missing body or result keeps the current list but still clears the
                        // loading indicators below.
                        if (response.body() != null && response.body()!!.result != null) {



                            if (requireView().findViewById<RecyclerView>(R.id.list) != null) {
                                // Set the adapter
                                with(requireView().findViewById<RecyclerView>(R.id.list)) {
                                    // Each successful load installs a new layout manager and
                                    // adapter rather than updating the old ones.
                                    layoutManager = LinearLayoutManager(context)
                                    adapter = RouteRecyclerViewAdapter(response.body()!!.result, listener,
                                            arguments!!.getString("routeTypeTitle"), arguments!!.getString("routeType") )
                                }
                            }

                        }


                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                    }
                }

                override fun onFailure(call: Call<ResponseRoutes?>, t: Throwable) {
                    Log.e("responseroutes",t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        // Every Throwable, whether a network or a conversion error, gets this same
                        // message.
                        showSnackbar("Please check your internet connection.")

                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing)
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
                    }
                }
            })
        }
    }

    fun showSnackbar(message: String) {
        // Anchored on the list view. Because of requireView and activity!!, this must run only
        // while the fragment is attached, which the callbacks check through isAdded.
        val snackbar = Snackbar.make(requireView().findViewById<RecyclerView>(R.id.list), message, Snackbar.LENGTH_LONG)
        val sbView: View = snackbar.view
        sbView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))
        snackbar.show()

    }
}
