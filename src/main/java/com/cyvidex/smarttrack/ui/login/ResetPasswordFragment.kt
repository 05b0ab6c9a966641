/*
 * Collects an OTP, a new password and its confirmation, checks them on the device, then sends a
 * password reset request and shows the server's answer in a snackbar. The submit listener set in
 * onViewCreated calls resetPassword only if three checks pass: all three fields are filled, the
 * password differs from the "username" argument, and the two password fields match. resetPassword
 * uses isApiRequesting and a progress overlay while a request is in flight, and the Retrofit
 * callbacks clear both. On a success message the hosting LoginActivity is asked to switch to
 * fragment 0.
 */
package com.cyvidex.smarttrack.ui.login

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyvidex.smarttrack.LoginActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.reset.Params
import com.cyvidex.smarttrack.pojo.reset.ResetRequestBody
import com.cyvidex.smarttrack.pojo.reset.ResponseReset
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordFragment : Fragment() {
    companion object {
        fun newInstance() =
            ResetPasswordFragment()
    }

    private var viewModel: ResetPasswordViewModel? = null
    /**
     * Set to true when a request is enqueued. Either callback sets it back to false, but only
     * while the fragment is still attached. While it is true, resetPassword does nothing.
     */
    var isApiRequesting = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.reset_password_fragment,
            container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ResetPasswordViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            (activity as LoginActivity).hideKeyboard()
            // Each field is trimmed before the check, so a field holding only spaces counts as
            // empty and leads to the "enter all fields" message.
            if (requireView().findViewById<EditText>(R.id.et_otp).text.toString().trim()
                    .isNotEmpty()
                && requireView().findViewById<EditText>(R.id.et_password)
                    .text.toString().trim().isNotEmpty()
                && requireView().findViewById<EditText>(R.id.et_confirm_password)
                    .text.toString().trim().isNotEmpty()
            ) {
                // Without an arguments bundle the left side is null, and
                // null.equals(nonNullString) is false. The check then falls through to the
                // password-match test.
                if (arguments?.getString("username", "")?.trim().equals(
                        requireView().findViewById<EditText>(R.id.et_password).text.toString()
                            .trim()
                    )
                ) {
                    showSnackbar("Do not use username as password.")
                } else if (requireView().findViewById<EditText>(R.id.et_password).text.toString().trim()
                        .equals(
                            requireView().findViewById<EditText>(R.id.et_confirm_password)
                                .text.toString().trim()
                        )
                ) {
                    resetPassword()
                } else {
                    showSnackbar("Password and confirm password are not same.")
                }
            } else {
                showSnackbar("Please enter all fields before submit.")
            }
        }
    }

    fun resetPassword() {
        // Stops a second tap from sending a duplicate request before the first one answers.
        if (!isApiRequesting) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
            isApiRequesting = true
            val apiInterface = ApiClient.getClient().create<ApiInterface>(ApiInterface::class.java)
            val requestBody = ResetRequestBody()
            val params = Params()
            // The username comes from the fragment arguments, trimmed. It is null if no bundle was
            // supplied.
            params.login = arguments?.getString("username", "")?.trim()
            params.otp = requireView().findViewById<EditText>(R.id.et_otp).text.toString().trim()
            // The trimmed password is sent, the same value that was compared in the click
            // listener.
            params.password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
                .trim()
            requestBody.setParams(params)
            val call = apiInterface.resetPassword(requestBody)
            call.enqueue(object : Callback<ResponseReset?> {
                override fun onResponse(
                    call: Call<ResponseReset?>,
                    response: Response<ResponseReset?>
                ) {
                    // The callback can arrive after the fragment is detached, when requireView and
                    // activity would throw. In that case nothing is updated.
                    if (isAdded) {
                        // Three outcomes: success text is shown and triggers setFragment(0); error
                        // text is only shown; no result gives a generic message. A result with
                        // neither text shows nothing but still clears the progress state.
                        if (response.body()?.getResult() != null) {
                            if (response.body()?.getResult()?.getSuccess() != null) {
                                showSnackbar(response.body()?.getResult()?.getSuccess()!!)
                                (activity!! as LoginActivity).setFragment(0)
                            } else if (response.body()?.getResult()?.error != null) {
                                showSnackbar(response.body()?.getResult()?.error!!)
                            }
                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        // Runs after every handled response, so a new submit is allowed and the
                        // overlay is hidden.
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility =
                            View.GONE
                    }
                }

                // Called for transport failures such as no connection. The Throwable is logged
                // even when the fragment is no longer attached.
                override fun onFailure(call: Call<ResponseReset?>, t: Throwable) {
                    Log.e("ResponseReset", t.toString())
                    if (isAdded) {
                        isApiRequesting = false
                        requireView().findViewById<RelativeLayout>(R.id.progressbar)?.visibility =
                            View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }
            })
        }
    }

    fun showSnackbar(message: String) {
        // The snackbar is anchored to the submit button's view and stays up for the long duration.
        val snackbar = Snackbar.make(
            requireView().findViewById<Button>(R.id.btn_submit)!!,
            message!!,
            Snackbar.LENGTH_LONG
        )
        val sbView = snackbar.view
        // The default snackbar background is replaced with the app's accent colour, resolved
        // through the application context.
        sbView.setBackgroundColor(
            ContextCompat.getColor(
                activity!!.applicationContext,
                R.color.colorAccent
            )
        )
        snackbar.show()
    }
}
