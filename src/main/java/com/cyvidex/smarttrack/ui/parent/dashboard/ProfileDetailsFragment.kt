/*
 * Shows the profile of the student whose id is stored as the current student in shared
 * preferences. When the view is created it hides the parent activity's bottom navigation and
 * toolbar, makes the menu button toggle the drawer, and calls getProfile. getProfile sends one
 * Retrofit request carrying the stored cookie and student id, and shows a progress overlay until a
 * callback arrives. A result is passed to populateProfileData, which fills the photo and text
 * views; a network failure shows a snackbar instead.
 */
package com.cyvidex.smarttrack.ui.parent.dashboard

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.parent.profile.Params
import com.cyvidex.smarttrack.pojo.parent.profile.ProfileDetailsRequestBody
import com.cyvidex.smarttrack.pojo.parent.profile.ResponseProfileDetails
import com.cyvidex.smarttrack.pojo.parent.profile.Result
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.mikhaellopez.circularimageview.CircularImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDetailsFragment : Fragment() {

    companion object {
        fun newInstance() = ProfileDetailsFragment()
    }

    private lateinit var viewModel: DashboardViewModel
    /**
     * Assigned in onViewCreated; populateProfileData and showSnackbar both read it, so they must
     * not run before the view is created.
     */
    lateinit var parentActivity: ParentActivity
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * True from the moment a request is sent until either callback runs; while it is set, further
     * getProfile calls do nothing, so repeated calls never queue duplicate requests.
     */
    private var isApiRequesting: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.profile_details_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the fragment is hosted by any other activity, since the drawer,
        // toolbar and navigation calls below are ParentActivity methods.
        parentActivity = activity as ParentActivity
        parentActivity.hideBottomNav()
        // Must be assigned before getProfile runs below, because the request reads the cookie and
        // current student id from it.
        sharedPreferences = parentActivity.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        parentActivity.hideToolBar()
         requireView().findViewById<ImageButton>(R.id.imb_menu).setOnClickListener {
            if (parentActivity.isDrawerOpen()) {
                parentActivity.closeDrawer()
            } else {
                parentActivity.openDrawer()
            }
        }


        getProfile()

    }


    fun getProfile() {

        if (!isApiRequesting) {
             requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE

            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val params = Params()
            // If no current student id is stored, the default 0 is sent.
            params.studentId = sharedPreferences.getInt(AppConfig.currentStudentId, 0)
            val profileDetailsRequestBody = ProfileDetailsRequestBody()
            profileDetailsRequestBody.params = params

            val profileDetailsRequest =
                apiService.getProfileDetailsRequest(sharedPreferences.getString(AppConfig.COOKIE, ""), profileDetailsRequestBody)
            profileDetailsRequest.enqueue(object : Callback<ResponseProfileDetails> {
                override fun onFailure(call: Call<ResponseProfileDetails>, t: Throwable) {
                    Log.e("profileDetailsRequest", t.toString())
                    // Callbacks can arrive after the fragment is detached, when requireView would
                    // throw, so all UI work is guarded by isAdded. The flag is cleared either way,
                    // so the view made when the user comes back loads again.
                    isApiRequesting = false
                    if (this@ProfileDetailsFragment.isAdded) {
                         requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }

                override fun onResponse(
                    call: Call<ResponseProfileDetails>,
                    response: Response<ResponseProfileDetails>
                ) {
                    isApiRequesting = false
                    if (this@ProfileDetailsFragment.isAdded) {
                        // Only a body with a non-null result fills the views; an error status or
                        // empty body just hides the overlay, with no snackbar.
                        response.body()?.result?.let {
                            populateProfileData(response.body()?.result)
                        }

                         requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                    }
                }
            })

        }

    }

    /**
     * Each single-field view gets one field of the result; a null profile or field sets null text,
     * which a TextView shows as empty. Glide is bound to parentActivity, so this must run after
     * onViewCreated.
     */
    fun populateProfileData(profile: Result?) {

        // A missing photo, or one that is not valid Base64, shows none.
        Glide.with(parentActivity).load(try { Base64.decode(profile?.personal?.photo ?: "", Base64.DEFAULT) } catch (e: IllegalArgumentException) { null })
            .into( requireView().findViewById<CircularImageView>(R.id.imv_pro_pic))
         requireView().findViewById<TextView>(R.id.tv_student_name).text = profile?.personal?.name
         requireView().findViewById<TextView>(R.id.tv_student_id).text = profile?.personal?.studentCode
         // Street and street2 are joined with a comma and a space, so "Main St" and "Block 4" show
         // as "Main St, Block 4".
         requireView().findViewById<TextView>(R.id.tv_addressline1).text = "${profile?.personal?.address?.street}, ${profile?.personal?.address?.street2
        }"
         requireView().findViewById<TextView>(R.id.tv_addressline2).text = profile?.personal?.address?.city
         requireView().findViewById<TextView>(R.id.tv_emirates_id).text = profile?.personal?.emiratesId
         requireView().findViewById<TextView>(R.id.tv_phone).text = profile?.personal?.mobile
         requireView().findViewById<TextView>(R.id.tv_school_addressline1).text = "${profile?.academic?.school?.street}, ${profile?.academic?.school?.street2
        }"
         requireView().findViewById<TextView>(R.id.tv_school_addressline2).text = profile?.academic?.school?.city
         requireView().findViewById<TextView>(R.id.tv_standard).text = profile?.academic?.gradeName
         requireView().findViewById<TextView>(R.id.tv_division).text = profile?.academic?.sectionName

    }

    /**
     * Anchors the snackbar on the rv_profiles view inside this fragment's layout, so it needs a
     * live view; onFailure calls it only while the fragment is added.
     */
    fun showSnackbar(message: String) {
        val snack = Snackbar.make( requireView().findViewById<RecyclerView>(R.id.rv_profiles), message, Snackbar.LENGTH_LONG)
        val view = snack.view
        view.setBackgroundColor(ContextCompat.getColor(parentActivity.applicationContext, R.color.colorAccent))
        snack.show()
    }


    /**
     * Adds mSpace pixels of left offset to every child except adapter position 0, so space appears
     * only between items: with mSpace 8 and three items, items 1 and 2 each sit 8 px from their
     * left neighbour.
     */
    inner  class ItemDecorator(private val mSpace: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) != 0) {

                outRect.left = mSpace
            }
        }
    }
}
