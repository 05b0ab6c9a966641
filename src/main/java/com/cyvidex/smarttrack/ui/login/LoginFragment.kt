/*
 * Runs the login screen: it checks the school code, username and password, sends them to a login
 * endpoint through Retrofit, and on success saves the returned session fields in SharedPreferences
 * before opening an activity picked by user type. The forgot-password and new-user buttons ask the
 * host LoginActivity to show fragment 1 with a title. forgotPassword sends a reset request and on
 * success moves to fragment 2. Both requests share isApiRequesting, so a new request is ignored
 * while one is pending. The host must be a LoginActivity, since the handlers cast to it, and
 * onViewCreated must run first so the preferences are loaded.
 */
package com.cyvidex.smarttrack.ui.login

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.LoginActivity
import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.ParentActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.forgot.ForgotRequestBody
import com.cyvidex.smarttrack.pojo.forgot.Params
import com.cyvidex.smarttrack.pojo.forgot.ResponseForgot
import com.cyvidex.smarttrack.pojo.login.LoginParams
import com.cyvidex.smarttrack.pojo.login.LoginRequestBody
import com.cyvidex.smarttrack.pojo.login.ResponseLogin
import com.cyvidex.smarttrack.rest.ApiClient
import com.cyvidex.smarttrack.rest.ApiInterface
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.login_fragment.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : Fragment() {

    companion object {
        fun newInstance() = LoginFragment()
    }

    private lateinit var viewModel: LoginViewModel
    /**
     * Stays null until onViewCreated, and also when no activity is attached; every access uses ?.
     * so reads and writes are skipped while it is null.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Set to true before a call is enqueued and cleared in its callback. While it is true, login
     * and forgotPassword do nothing, so repeated taps cannot start a second request.
     */
    var isApiRequesting = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_fragment, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Private preference file named by AppConfig.SHARED_PREF. login and its callback read and
        // write it.
        sharedPreferences = activity?.getSharedPreferences(AppConfig.SHARED_PREF, Context.MODE_PRIVATE)


        //Underline the forgot and new user button texts.
        btn_forgot.paintFlags = btn_forgot.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btn_new_user.paintFlags = btn_new_user.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Each field is trimmed before the check, so input that is only spaces counts as empty.
        // For example, "  " becomes "" and the snackbar is shown instead of a request.
        btn_login.setOnClickListener {
            (activity as LoginActivity).hideKeyboard()
            val schoolCode = et_school_code.text.toString().trim()
            val username = et_username.text.toString().trim()
            val password = et_password.text.toString().trim()

            if (schoolCode.isNotEmpty() && username.isNotEmpty() && password.isNotEmpty()) {
                login(
                    et_school_code.text.toString().trim(),
                    et_username.text.toString().trim(),
                    et_password.text.toString().trim()
                )
            } else {
                showSnackbar("Please enter School code, Username and Password")
            }

        }
        // Both this button and the new-user button open fragment 1. They differ only in the title
        // string stored under CREATE_ACCOUNT_TITLE.
        btn_forgot.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AppConfig.CREATE_ACCOUNT_TITLE, "Forgot Password")
            (activity as LoginActivity).setFragment(1, bundle)
        }
        btn_new_user.setOnClickListener {

            val bundle = Bundle()
            bundle.putString(AppConfig.CREATE_ACCOUNT_TITLE, "Create Account")
            (activity as LoginActivity).setFragment(1, bundle)
        }
    }

    fun login(school_code: String, username: String, password: String) {
        // The school code is committed before the isApiRequesting check, so a tap that is ignored
        // still overwrites the stored code. The request then reads it back below.
        sharedPreferences?.edit()?.putString(AppConfig.DB, school_code)?.commit()

        if (!isApiRequesting) {

            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true

            val ai = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = LoginRequestBody()
            val params = LoginParams()
            // The db value comes from preferences rather than the school_code argument, with "" as
            // the default. It is null if sharedPreferences is null.
            params.db = sharedPreferences?.getString(AppConfig.DB, "")

            params.login = username
            params.password = password
            requestBody.loginParams = params

            val call: Call<ResponseLogin> = ai.loginRequest(requestBody)

            // make Call
            call.enqueue(object : Callback<ResponseLogin> {
                override fun onResponse(
                    call: Call<ResponseLogin>,
                    response: Response<ResponseLogin>
                ) {
                    // Skips all UI work if the fragment was removed while the request was pending,
                    // because views and the activity may no longer exist.
                    if (isAdded) {
                        if (response.body()?.result != null) {

                            // Only status code 101 counts as success. A non-null result with any
                            // other code is reported as bad credentials.
                            if (response.body()?.result?.statusCode == 101) {

                                // Stores the Set-Cookie response header as a string. It is null if
                                // the header is absent.
                                val myCookie = response.headers()["Set-Cookie"]
                                sharedPreferences?.edit()?.putString(AppConfig.COOKIE, myCookie)
                                    ?.commit()
                                // Each field is committed through its own editor, so every write
                                // completes on disk before the next one. The !! is reached only
                                // after result was checked to be non-null.
                                sharedPreferences?.edit()
                                    ?.putInt(AppConfig.UID, response.body()?.result!!.uid)?.commit()
                                sharedPreferences?.edit()
                                    ?.putString(AppConfig.USER_TYPE, response.body()?.result!!.userType)?.commit()
                                sharedPreferences?.edit()
                                    ?.putInt(AppConfig.STATUS_CODE, response.body()?.result!!.statusCode)?.commit()
                                sharedPreferences?.edit()
                                    ?.putInt(AppConfig.COMPANY_ID, response.body()?.result!!.companyId)?.commit()
                                sharedPreferences?.edit()
                                    ?.putString(AppConfig.SESSION_ID, response.body()?.result!!.sessionId)?.commit()
                                sharedPreferences?.edit()
                                    ?.putString(AppConfig.ACD_YEAR, response.body()?.result!!.acdYear)?.commit()
                                sharedPreferences?.edit()
                                    ?.putInt(AppConfig.PARTNER_ID, response.body()?.result!!.partnerId)?.commit()
                                sharedPreferences?.edit()
                                    ?.putString(AppConfig.NAME, response.body()?.result!!.name)?.commit()

                                // User type is matched without regard to case, so "monitor" or
                                // "MONITOR" both open MainActivity. A type that matches none of
                                // the three opens nothing and leaves the user on this screen.
                                if (response.body()?.result?.userType?.equals("Monitor",
                                        ignoreCase = true)!!
                                ) {
                                    val intent = Intent(activity, MainActivity::class.java)
                                    startActivity(intent)
                                    // Finishing the host removes the login screen from the back
                                    // stack, so Back does not return to it.
                                    activity?.finish()
                                } else if (response.body()?.result?.userType?.equals("Parent",
                                        ignoreCase = true)!!
                                ) {
                                    val intent = Intent(activity, ParentActivity::class.java)
                                    startActivity(intent)
                                    activity?.finish()
                                } else if (response.body()?.result?.userType?.equals("Admin",
                                        ignoreCase = true)!!
                                ) {
                                    val intent = Intent(activity, AdminActivity::class.java)
                                    startActivity(intent)
                                    activity?.finish()
                                }

                            } else {
                                showSnackbar("Incorrect username or password")
                            }
                        } else {
                            // Reached when body() or its result is null, for example when a
                            // non-2xx response has no parsed body.
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        // Cleared only after every branch above, so the guard covers the whole
                        // time the response is being handled.
                        isApiRequesting = false


                        progressbar?.visibility = View.GONE
                    }

                }


                // Called for network or conversion errors, where no response was received. The
                // error is logged and the guard and spinner are reset.
                override fun onFailure(call: Call<ResponseLogin>, t: Throwable) {
                    Log.e("responselogin", t.toString())
                    if (isAdded) {
                        isApiRequesting = false

                        progressbar?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }

                }

            })
        }
    }

    /**
     * Sends only the username in the reset request. Unlike login, it does not set a db value.
     */
    fun forgotPassword(username: String) {

        if (!isApiRequesting) {

            progressbar?.visibility = View.VISIBLE
            isApiRequesting = true

            val ai = ApiClient.getClient().create(ApiInterface::class.java)
            val requestBody = ForgotRequestBody()
            val params = Params()

            params.login = username
            requestBody.params = params

            val call: Call<ResponseForgot> = ai.forgetPassword(requestBody)

            // make Call
            call.enqueue(object : Callback<ResponseForgot> {
                override fun onResponse(
                    call: Call<ResponseForgot>,
                    response: Response<ResponseForgot>
                ) {
                    if (isAdded) {
                        if (response.body()?.result != null) {


                            // A non-null success field means the reset was accepted. Its text is
                            // shown, and the username is passed to fragment 2 under the key
                            // "username".
                            if (response.body()?.result?.success != null) {

                                showSnackbar(response.body()?.result?.success!!)
                                val bundle = Bundle()
                                bundle.putString("username", username)
                                (activity as LoginActivity).setFragment(2, bundle)

                            } else {
                                // A result without a success field is taken to mean the login is
                                // not registered.
                                showSnackbar("Please enter registered user login and submit.")
                            }

                        } else {
                            showSnackbar("Something went wrong. Please try after sometime.")
                        }
                        isApiRequesting = false

                        progressbar?.visibility = View.GONE
                    }
                }

                override fun onFailure(call: Call<ResponseForgot>, t: Throwable) {
                    Log.e("ResponseForgot", t.toString())
                    if (isAdded) {
                        isApiRequesting = false

                        progressbar?.visibility = View.GONE
                        showSnackbar("Please check your internet connection.")
                    }
                }

            })
        }
    }

    /**
     * Anchored to btn_login, so the view must exist. It also needs an attached activity because of
     * activity!!, and the callbacks call it only while isAdded is true.
     */
    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(btn_login, message, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity!!.applicationContext, R.color.colorAccent))
        snackbar.show()
    }

}
