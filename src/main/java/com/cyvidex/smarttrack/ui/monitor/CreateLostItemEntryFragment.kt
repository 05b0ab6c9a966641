/*
 * Shows a full-screen dialog where the user reports a lost item: it loads routes into a spinner,
 * lets the user crop a square photo, and posts the title, description, Base64 image and route id
 * to the server. onViewCreated starts the route request and wires the image, spinner and submit
 * listeners. The crop result comes back through onActivityResult, which stores the encoded image
 * in selectedImage. Submitting validates the form in a fixed order and then calls sendMessage.
 * When its success snackbar is dismissed, the dialog closes and the host MainActivity switches
 * screens. Both network calls send the cookie saved in shared preferences, and each call has its
 * own in-flight flag.
 */
package com.cyvidex.smarttrack.ui.monitor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.routes.AllRoutesRequestBody
import com.cyvidex.smarttrack.pojo.admin.routes.ResponseAllRoutes
import com.cyvidex.smarttrack.pojo.admin.routes.ResultItem
import com.cyvidex.smarttrack.pojo.lost_entry.LostItemEnterRequestBody
import com.cyvidex.smarttrack.pojo.lost_entry.Params
import com.cyvidex.smarttrack.pojo.lost_entry.ResponseLostItemEnter
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.OkEventListener
import com.google.android.material.snackbar.Snackbar
import com.jaredrummler.materialspinner.MaterialSpinner
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Form state lives in fields between callbacks: the spinner and crop callbacks fill
 * selectedRouteId and selectedImage, and the submit listener reads them.
 */
class CreateLostItemEntryFragment: DialogFragment() {

    /**
     * Set while a lost-item submission is pending, so repeated taps on submit send only one
     * request. Either callback clears it, but only while the fragment is still added.
     */
    private var isApiRequestingNotify = false
    /**
     * A separate guard for the route list request. Both requests show and hide the same progress
     * bar, so whichever finishes first hides it.
     */
    private var isApiRequesting = false
    private var sharedPreferences: SharedPreferences? = null
    private var okEventListener: OkEventListener? = null
    /**
     * 0 means no route is chosen. The placeholder spinner entry carries routeId 0, and submit
     * refuses to go on while the value is 0.
     */
    private var selectedRouteId = 0
    /**
     * Base64 text of the cropped photo. It stays empty until a crop succeeds, and submit rejects
     * the form while it is empty.
     */
    private var selectedImage = ""

    companion object{
        var TAG = CreateLostItemEntryFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This style only covers the dialog's look; onStart also stretches the window to fill the
        // screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.monitor_lost_item_entry_fullscreen_dialog, container, false)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { dismiss() }
        toolbar.title = "Enter Lost Item"
        // Both requests read the cookie from here. If the fragment has no activity at this point,
        // this stays null and the requests pass a null cookie.
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Route loading starts as soon as the view exists; requireView works here because the view
        // from onCreateView is already attached.
        getAllRoutes()
        requireView().findViewById<ImageView>(R.id.imv_lost_item).setOnClickListener {
            // Opens the cropper with guidelines at a fixed 1:1 ratio. Passing this fragment sends
            // the result to onActivityResult below.
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(250, 250).setFixAspectRatio(true).start(requireContext(), this)
        }
        // Stores the route id of the chosen entry; choosing the "Select Route" placeholder resets
        // it to 0.
        requireView().findViewById<MaterialSpinner>(R.id.spinner_routes).setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any> { view, position, id, item ->
            selectedRouteId = (item as ResultItem).routeId
        })
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            hideKeyboard(view.windowToken)
            // Checks run in the order route, title, description, image, and only the first failure
            // is shown. For example, with a route chosen and an empty title, only "Please enter
            // title." appears, even if the image is missing too. A title made only of spaces is
            // not empty and passes.
            if(selectedRouteId != 0) {
                if (requireView().findViewById<EditText>(R.id.et_title).text.isEmpty()) {
                    showSnackbar("Please enter title.")
                }else if (requireView().findViewById<EditText>(R.id.et_desc).text.isEmpty()) {
                    showSnackbar("Please enter description.")
                }else if (selectedImage.isEmpty()) {
                    showSnackbar("Add an image using gallery option")
                }else{
                    sendMessage(requireView().findViewById<EditText>(R.id.et_title).text.toString(), requireView().findViewById<EditText>(R.id.et_desc).text.toString())
                }
            }else {
                showSnackbar("Please select route.")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Copying the property into a local lets the null check smart-cast it.
        val dialog = dialog
        if (dialog != null) {
            // Setting the layout here, once the dialog exists, makes its window fill the screen in
            // both directions.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }

    fun sendMessage(title: String, message: String) {
        // A call made while another is pending is dropped silently, with no snackbar.
        if (!isApiRequestingNotify) {
            requireView()?.findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequestingNotify = true
            val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val body = LostItemEnterRequestBody()
            val params = Params()
            params.itemName = title
            params.description = message
            params.image = selectedImage
            params.routeId = selectedRouteId
            body.params = params
            // The stored cookie goes as the first argument; if the preference is unset, an empty
            // string is sent.
            apiInterface.createLostItem(sharedPreferences?.getString(AppConfig.COOKIE, ""), body).enqueue(
                object : Callback<ResponseLostItemEnter> {
                    override fun onResponse(call: Call<ResponseLostItemEnter>, response: Response<ResponseLostItemEnter>) {
                        // Responses can arrive after the dialog has closed, so every view access
                        // is guarded by isAdded. In that case the flag and progress bar are left
                        // untouched.
                        if (isAdded) {
                            isApiRequestingNotify = false
                            requireView()?.findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                            if (response.body()?.result?.status?.trim().equals("success", true)) {
                                // Success is any status equal to "success" after trimming,
                                // ignoring case; a success reply without a message gets a
                                // plain confirmation.
                                showSnackbar(response.body()?.result?.message ?: "Lost item added successfully.")?.addCallback(object : Snackbar.Callback(){
                                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                        super.onDismissed(transientBottomBar, event)
                                        // The snackbar can go after the fragment has left its
                                        // activity (e.g. the screen was recreated); nothing is
                                        // left to close or switch then.
                                        if (!isAdded) return
                                        // Closes the dialog first, then passes 3 and an empty
                                        // Bundle to MainActivity.setFragment.
                                        dismiss()
                                        (activity as MainActivity).setFragment(3, Bundle())
                                    }
                                })
                            } else {
                                // A failure reply that carries a server message shows that
                                // message. Otherwise the generic text appears, including for
                                // non-2xx responses, where Retrofit's body() is null.
                                if(response.body()?.result?.message != null) {
                                    showSnackbar(response.body()?.result?.message!!)
                                }else {
                                    showSnackbar("Something went wrong. Please try after sometime.")
                                }
                            }
                        }
                    }
                    override fun onFailure(call: Call<ResponseLostItemEnter>, t: Throwable) {
                        // Network and conversion errors land here, and the error is logged even
                        // when the fragment is gone.
                        Log.e("ResponseLostItemEnter", t.toString())
                        if (isAdded) {
                            isApiRequestingNotify = false
                            requireView()?.findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                            showSnackbar("Please check your internet connection.")
                        }
                    }
                })
        }
    }

    fun getAllRoutes() {
        if (!isApiRequesting) {
            // Uses the same progress bar as sendMessage.
            requireView()?.findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val body = AllRoutesRequestBody()
            apiInterface.getAllRoutes(sharedPreferences?.getString(AppConfig.COOKIE, ""), body).enqueue(
                object : Callback<ResponseAllRoutes> {
                    override fun onResponse(call: Call<ResponseAllRoutes>, response: Response<ResponseAllRoutes>) {
                        if (isAdded) {
                            if (response.body()?.result != null) {
                                // The server's list gets a placeholder inserted at index 0 with
                                // routeId 0, so the spinner starts on "Select Route". For example,
                                // two server routes become three entries, and choosing the first
                                // one leaves selectedRouteId at 0.
                                val arrayList = response.body()?.result as ArrayList<ResultItem>
                                val resultItem = ResultItem()
                                resultItem.routeId = 0
                                resultItem.routeName = "Select Route"
                                arrayList.add(0, resultItem)
                                requireView().findViewById<MaterialSpinner>(R.id.spinner_routes).setItems(arrayList)
                            } else {
                                showSnackbar("Something went wrong. Please try after sometime.")
                            }
                            // Unlike in sendMessage, the flag and progress bar are reset after
                            // either outcome of a successful response.
                            isApiRequesting = false
                            requireView()?.findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                        }
                    }
                    override fun onFailure(call: Call<ResponseAllRoutes>, t: Throwable) {
                        Log.e("ResponseAlerts", t.toString())
                        if (isAdded) {
                            isApiRequesting = false
                            requireView()?.findViewById<ProgressBar>(R.id.progressbar_message)?.visibility = View.GONE
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 203 is the request code used by the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop outcome, including the output file's Uri, from the returned intent.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                requireView().findViewById<ImageView>(R.id.imv_lost_item).setImageURI(resultUri)
                // Loads the cropped file from its path and keeps its Base64 text. A cancelled or
                // failed crop leaves the previous image and value unchanged.
                selectedImage = encoder(resultUri.path!!)
            }
        }
    }

    fun encoder(filePath: String): String {
        // The whole file is read into memory at once. Base64.DEFAULT adds a line break every 76
        // characters, and this text is sent as is.
        val bytes: ByteArray = File(filePath).readBytes()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * These accessors expose the form state and flags. Setting a flag to true makes the matching
     * request method do nothing until the flag is cleared.
     */
    fun getSelectedImage(): String {
        return selectedImage
    }

    fun setSelectedImage(selectedImage: String) {
        this.selectedImage = selectedImage
    }

    fun getSelectedRouteId(): Int {
        return selectedRouteId
    }

    fun setSelectedRouteId(selectedRouteId: Int) {
        this.selectedRouteId = selectedRouteId
    }

    fun getSharedPreferences(): SharedPreferences? {
        return sharedPreferences
    }

    fun setSharedPreferences(sharedPreferences: SharedPreferences?) {
        this.sharedPreferences = sharedPreferences
    }

    fun isApiRequesting(): Boolean {
        return isApiRequesting
    }

    fun setApiRequesting(isApiRequesting: Boolean) {
        this.isApiRequesting = isApiRequesting
    }

    fun isApiRequestingNotify(): Boolean {
        return isApiRequestingNotify
    }

    fun setApiRequestingNotify(isApiRequestingNotify: Boolean) {
        this.isApiRequestingNotify = isApiRequestingNotify
    }

    fun showSnackbar(message: String) : Snackbar {
        // Anchors to rl_main inside this dialog's view, so the message shows over the dialog. The
        // Snackbar is returned so callers can attach callbacks, as the success path does.
        val snackBar = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.rl_main), message, Snackbar.LENGTH_LONG)
        snackBar.view.setBackgroundColor(ContextCompat.getColor(this.activity!!.applicationContext, R.color.colorAccent))
        snackBar.show()
        return snackBar
    }

    fun hideKeyboard(windowToken: IBinder) {
        // Hides the soft keyboard for the given window token, so validation snackbars are not
        // covered by it.
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

}
