/*
 * Collects a school code and username, saves the school code in shared preferences, and sends a
 * forgot-password request for the username with Retrofit. onViewCreated wires the back and submit
 * buttons, and submit calls forgotPassword only when both fields are non-blank. While a request is
 * pending, the isApiRequesting flag and the progress overlay block a second one. Each callback
 * clears them while the fragment is still added. A success result sends LoginActivity to fragment
 * 2 with the username, and every other outcome shows a snackbar message.
 */
package com.cyvidex.smarttrack.ui.login

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyvidex.smarttrack.LoginActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.forgot.ForgotRequestBody
import com.cyvidex.smarttrack.pojo.forgot.Params
import com.cyvidex.smarttrack.pojo.forgot.ResponseForgot
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordFragment : Fragment() {

    companion object {
        fun newInstance() =
            ForgotPasswordFragment()
    }

    private lateinit var viewModel: ForgotPasswordViewModel
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Set when a request is sent and cleared in either callback. While it is true, forgotPassword
     * sends nothing new.
     */
    var isApiRequesting = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.forgot_password_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no activity this stays null, so later preference writes silently do
        // nothing.
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)

        // With no arguments the title becomes null text. A missing key gives an empty title.
        requireView().findViewById<TextView>(R.id.tv_title).text = arguments?.getString(AppConfig.CREATE_ACCOUNT_TITLE,"")?.trim()

        // OR-ing keeps the button's existing paint flags and adds only the underline.
        requireView().findViewById<Button>(R.id.btn_back).paintFlags =
            requireView().findViewById<Button>(R.id.btn_back).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<Button>(R.id.btn_back).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {

            (activity as LoginActivity).hideKeyboard()

            // The check uses trimmed text but passes the raw text on. " ab " passes and is sent
            // with its spaces, while "   " is rejected.
            if (requireView().findViewById<EditText>(R.id.et_school_code).text.toString().trim().length > 0 && requireView().findViewById<EditText>(R.id.et_username).text.toString().trim().length > 0) {
                forgotPassword(
                    requireView().findViewById<EditText>(R.id.et_school_code).text.toString(),
                    requireView().findViewById<EditText>(R.id.et_username).text.toString()
                )
            } else {
                showSnackbar("Please enter school code , registered user login and submit.")
            }
        }
    }


    /**
     * The school code is written under AppConfig.DB with a synchronous commit before the in-flight
     * check, so it is stored even when no request is sent. Only the username goes into the request
     * body.
     */
    fun forgotPassword(school_code: String, username: String) {

        (sharedPreferences?.edit())?.putString(AppConfig.DB, school_code)?.commit()

        if (!isApiRequesting) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            val params = Params()
            params.login = username
            val requestBody = ForgotRequestBody()
            requestBody.params = params
            val call = apiService.forgetPassword(requestBody)
            // enqueue runs the call off the main thread, and Retrofit on Android delivers the
            // callbacks on the main thread.
            call.enqueue(object : Callback<ResponseForgot> {

                override fun onResponse(
                    call: Call<ResponseForgot>,
                    response: Response<ResponseForgot>
                ) {
                    // requireView throws once the fragment is detached, so the whole response is
                    // handled only while it is added.
                    if (isAdded) {

                        // A null body, as on an HTTP error status, or a body without a result
                        // falls to the generic message.
                        if (response?.body()?.result != null) {
                            // Only a non-null success value counts as success. Its text is shown
                            // and the flow moves on.
                            if (response?.body()?.result?.success != null) {
                                showSnackbar("${response?.body()?.result?.success}")

                                val arguments =
                                    Bundle()
                                // The next fragment receives the username under the key
                                // "username".
                                arguments.putString("username", username )
                                (activity as LoginActivity).setFragment(
                                    2,
                                    arguments
                                )
                            } else {
                                showSnackbar("Please enter registered user login and submit.")
                            }
                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        // Reached after every branch above, so any response re-enables submitting.
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseForgot>, t: Throwable) {
                    // The failure is logged even when the fragment is no longer added.
                    Log.e("ResponseForgot", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }

            })
        }
    }

    /**
     * The snackbar is anchored to the submit button with the accent background. It needs an
     * attached view and a non-null activity, or requireView or activity!! throws.
     */
    fun showSnackbar(message: String) {
        var snackbar: Snackbar =
            Snackbar.make(requireView().findViewById<Button>(R.id.btn_submit), message, Snackbar.LENGTH_LONG)
        var snackBarView: View = snackbar.view
        snackBarView.setBackgroundColor(
            ContextCompat.getColor(
                activity!!.applicationContext,
                R.color.colorAccent
            )
        )
        snackbar.show()
    }
}
