/*
 * Runs a two-step QR scan that starts a trip. First a vehicle QR is sent to the server for
 * verification. After a successful answer a route QR scan follows, and its contents and the
 * returned vehicle id are passed to the host activity. The fields isVehicleQrVerified and
 * vehicleId carry state between the two scans, and onActivityResult uses that flag to decide
 * whether a result is a vehicle or a route code. The fragment also handles logout, which clears
 * stored session values and opens the login screen, and has buttons that switch the activity to
 * other screens.
 */
package com.cyvidex.smarttrack.ui.main

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.cyvidex.smarttrack.LoginActivity
import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.verify_vehicle.Params
import com.cyvidex.smarttrack.pojo.verify_vehicle.ResponseVerifyVehicle
import com.cyvidex.smarttrack.pojo.verify_vehicle.VerifyVehicleRequestBody
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.cyvidex.smarttrack.utils.FragmentIntentIntegrator
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainFragment : Fragment() {

    companion object {
        fun newInstance() = MainFragment()
    }

    private lateinit var viewModel: MainViewModel

    private var confirmDialog: AlertDialog? = null

    private var sharedPreferences: SharedPreferences? = null
    /**
     * Milliseconds between a successful vehicle verification and the opening of the route scan.
     */
    private val ROUTE_SCAN_DELAY: Long = 2000
    /**
     * Created on each successful verification and kept so that onDestroy can cancel the pending
     * route scan.
     */
    private var mDelayHandler: Handler? = null
    /**
     * True only between a successful vehicle verification and the next scan result or button
     * press; it decides how onActivityResult treats scanned contents.
     */
    var isVehicleQrVerified: Boolean = false
    /**
     * Vehicle id from the verification response; it is sent along with the route QR and reset to 0
     * afterwards.
     */
    var vehicleId = 0
    /**
     * Stops verifyVehicle from starting overlapping requests; both network callbacks clear it.
     */
    var isApiRequesting = false

    // Once the vehicle QR is verified, prompts for the route QR
    internal val mRunnable: Runnable = Runnable {
        // Skips the scan when the delayed runnable fires after the fragment is no longer attached
        // to its activity.
        if (isAdded) {
            scan("Please scan route QR Code")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the logout action never appears.
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        if (mDelayHandler != null) {
            // Removes a pending route scan so it cannot run after the fragment is destroyed.
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        (activity as MainActivity).showToolBar()
        (activity as MainActivity).setTitle("Start Trip")
        (activity as MainActivity).hideHomeAsUp()
        // Read for the session cookie in verifyVehicle and cleared in clearSharedPref; stays null
        // if the fragment has no activity at this point.
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, AppCompatActivity.MODE_PRIVATE)

        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_trip, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_logout -> {
                // Logout goes through a confirmation dialog instead of happening at once.
                showdialog()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both pick and drop start the same vehicle QR scan; the flow does not distinguish them.
        // Each start begins with the vehicle QR, also after a cancelled route scan.
        requireView().findViewById<Button>(R.id.btn_pick).setOnClickListener {
            isVehicleQrVerified = false
            scan("Please scan bus safety QR code")
        }

        requireView().findViewById<Button>(R.id.btn_drop).setOnClickListener {
            isVehicleQrVerified = false
            scan("Please scan bus safety QR code")
        }

        requireView().findViewById<Button>(R.id.btn_create_ticket).setOnClickListener {
            (activity as MainActivity).setFragment(5)
        }

        requireView().findViewById<Button>(R.id.btn_update_boarding_point).setOnClickListener {
            // An empty bundle is passed, so the target screen gets no arguments from here.
            val bundle = Bundle()
            (activity as MainActivity).setFragment(6, bundle)
        }

        requireView().findViewById<Button>(R.id.btn_lost_n_found).setOnClickListener {
            val bundle = Bundle()
            (activity as MainActivity).setFragment(7, bundle)
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose Yes, which runs logout, or No.
     */
    fun showdialog() {
        confirmDialog = AlertDialog.Builder(requireActivity())
                .setTitle("Logout")
                .setCancelable(false)
                .setMessage("Do you want to logout?")
                .setPositiveButton("Yes") { dialog, which ->
                    logout()
                }
                .setNegativeButton("No") { dialog, which ->
                    dialog.dismiss()
                }
                .create()

        if (confirmDialog != null) {
            confirmDialog!!.show()
        }
    }

    /**
     * Builds the scan intent through FragmentIntentIntegrator bound to this fragment, so the
     * result returns to this fragment's onActivityResult. It accepts QR codes only, with beep,
     * locked orientation and a saved barcode image.
     */
    fun scan(prompt: String = "Scan QR code") {
        val integrator = FragmentIntentIntegrator.forSupportFragment(this)
        integrator.setPrompt(prompt)
        integrator.setBeepEnabled(true)
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        integrator.setOrientationLocked(true)
        integrator.setBarcodeImageEnabled(true)
        integrator.initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult gives null for results that are not scan results, and contents are
        // null when the scan is cancelled; both cases are ignored and leave the state unchanged.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents != null) {
                Log.e("Scanned from fragment: ", "onActivityResultFra" + result.contents)

                // With the flag set, the contents are the route QR, and they go to setFragment(2)
                // together with vehicleId; otherwise the contents are treated as a vehicle QR and
                // sent for verification.
                if (isVehicleQrVerified) {
                    val bundle = Bundle()
                    bundle.putString(AppConfig.ROUTE_QR, result.contents)
                    bundle.putInt(AppConfig.VEHICLE_ID, vehicleId)

                    // Reset before leaving so that the next scan starts again with the vehicle QR.
                    isVehicleQrVerified = false
                    vehicleId = 0


                    (activity as MainActivity).setFragment(2, bundle)

                } else {
                    verifyVehicle(result.contents)
                }
            }
        }
    }

    fun verifyVehicle(qr: String) {
        // While a request is running, a newly scanned vehicle QR is dropped without any message.
        if (!isApiRequesting) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = VerifyVehicleRequestBody()
            val params = Params()
            params.setBusQr(qr)
            requestBody.setParams(params)
            // Sends the stored cookie, or an empty string when none is stored, with a body whose
            // params carry the bus QR.
            val call = apiInterface.verifyVehicle(sharedPreferences?.getString(AppConfig.COOKIE, ""), requestBody)
            call.enqueue(object : Callback<ResponseVerifyVehicle> {
                override fun onResponse(call: Call<ResponseVerifyVehicle>, response: Response<ResponseVerifyVehicle>) {
                    // Cleared before the isAdded check, as in onFailure, so a response arriving
                    // while another screen is shown does not block the scans after its return.
                    isApiRequesting = false
                    if (isAdded) {
                        requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.GONE

                        // The status is trimmed and compared ignoring case. A missing body, result
                        // or status gives null, which does not equal "Success" and so goes to the
                        // error branch.
                        val status = response.body()?.result?.status?.trim()
                        if (status.equals("Success", ignoreCase = true)) {
                            isVehicleQrVerified = true
                            // The non-null assertion throws if a success response has no
                            // vehicleId.
                            vehicleId = response.body()?.result?.vehicleId!!
                            showSnackbar(response.body()?.result?.message.toString())

                            mDelayHandler = Handler()
                            // Waits ROUTE_SCAN_DELAY (2000 ms) so the snackbar can be read before the
                            // route scan opens; onDestroy removes this callback.
                            mDelayHandler?.postDelayed(mRunnable, ROUTE_SCAN_DELAY)
                        } else {
                            // Uses a generic text when the server sends no message.
                            if (response.body()?.result?.message == null)
                                showSnackbar("Sorry, something went wrong. Try again after sometime.")
                            else
                                showSnackbar(response.body()?.result?.message.toString())

                        }
                    }
                }

                override fun onFailure(call: Call<ResponseVerifyVehicle>, t: Throwable) {
                    Log.e("ResponseVerifyVehicle", t.toString())
                    isApiRequesting = false
                    if (isAdded) {
                        requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.GONE
                        // Every transport failure is reported to the user as a connectivity
                        // problem.
                        showSnackbar("Please check your internet connection.")
                    }
                }

            })
        }
    }

    fun logout() {
        // Session data is cleared before LoginActivity starts, and finishing the host activity
        // keeps the main screen off the back stack.
        clearSharedPref()
        activity?.startActivity(Intent(activity, LoginActivity::class.java))
        activity?.finish()
    }

    fun clearSharedPref() {
        // Resets the API client, then removes each stored session key, each in its own synchronous
        // commit.
        ApiClient.clearRetrofit()
        sharedPreferences?.edit()?.remove(AppConfig.DB)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.COOKIE)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.UID)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.USER_TYPE)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.STATUS_CODE)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.COMPANY_ID)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.SESSION_ID)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.ACD_YEAR)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.PARTNER_ID)?.commit()
        sharedPreferences?.edit()?.remove(AppConfig.NAME)?.commit()
        sharedPreferences?.edit()?.remove("PREF_UNIQUE_ID")?.commit()
    }

    fun showSnackbar(message: String) {
        // Anchored to R.id.main through requireView, so it may only be called while the fragment
        // has a view.
        val snackBar = Snackbar.make(requireView().findViewById<RelativeLayout>(R.id.main), message, Snackbar.LENGTH_LONG)
        val snackbarView = snackBar.view
        // activity!! throws if the fragment is detached when the snackbar is shown.
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))
        snackBar.show()
    }
}
