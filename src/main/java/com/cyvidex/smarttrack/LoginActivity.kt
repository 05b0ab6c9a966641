package com.cyvidex.smarttrack

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.cyvidex.smarttrack.ui.login.ForgotPasswordFragment
import com.cyvidex.smarttrack.ui.login.LoginFragment
import com.cyvidex.smarttrack.ui.login.ResetPasswordFragment

/**
 * Hosts the login screens. It is started by SplashActivity when there is no valid session, and
 * after a logout. The theme has no action bar; each screen draws its own header.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * The layout must be set before setFragment, which puts the login screen into R.id.container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // After recreation the FragmentManager restores the back stack itself, and adding the
        // login screen again would push a duplicate.
        if (savedInstanceState == null) {
            setFragment(0)
        }
    }

    /**
     * Shows the screen for the given index and pushes it onto the back stack under its class name:
     * 0 login, 1 forgot password / create account (title in the args), 2 reset password (login
     * name in the args). Choosing the screen already on top adds nothing. Any other index does
     * nothing.
     */
    fun setFragment(frag: Int, args: Bundle = Bundle()) {

        // Top of the back stack, compared below with each screen's tag to skip re-adding the
        // screen already showing.
        var name: String? = null
        // With an empty back stack, name stays null and the first screen is always added.
        if (supportFragmentManager.backStackEntryCount > 0) {
            name = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
        }
        when (frag) {
            0 -> {
                // Kotlin's equals on a nullable String takes a null receiver, so an empty stack
                // never matches and the screen is added.
                if (!name.equals("LoginFragment", ignoreCase = false)) {
                    // After a password reset the login screen is still at the bottom of the stack:
                    // the forgot and reset screens above it are popped, so BACK from the login
                    // screen then leaves the app instead of returning to them.
                    if (isInBackStack("LoginFragment")) {
                        // Flag 0 keeps the named entry and pops only the ones above it. The pop
                        // runs asynchronously, like commit().
                        supportFragmentManager.popBackStack("LoginFragment", 0)
                    } else {
                        val fragment = LoginFragment.newInstance()
                        // Assigning replaces any arguments newInstance may have set.
                        fragment.arguments = args
                        replaceFragment(fragment, R.id.container, "LoginFragment")
                    }
                }
            }
            1 -> {
                if (!name.equals("ForgotPasswordFragment", ignoreCase = false)) {
                    val fragment = ForgotPasswordFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "ForgotPasswordFragment")
                }
            }
            2 -> {
                if (!name.equals("ResetPasswordFragment", ignoreCase = false)) {
                    val fragment = ResetPasswordFragment.newInstance()
                    fragment.arguments = args
                    replaceFragment(fragment, R.id.container, "ResetPasswordFragment")
                }
            }
        }
    }

    /**
     * Scans every entry with a case-sensitive name match. An empty stack gives false.
     */
    private fun isInBackStack(name: String): Boolean {
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            if (supportFragmentManager.getBackStackEntryAt(i).name.equals(name, ignoreCase = false)) {
                return true
            }
        }
        return false
    }

    /**
     * The login screen is the only entry at the bottom of the stack. Popping it would leave the
     * container empty, so BACK there finishes the activity. Elsewhere BACK returns to the previous
     * screen (ForgotPasswordFragment's back button relies on this).
     */
    override fun onBackPressed() {
        // A count of 0 also finishes, so BACK never leaves an empty container on screen.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * commit() is asynchronous, so the fragment is not attached when this returns.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    /**
     * The tag becomes the back stack entry's name, which setFragment and isInBackStack look up. A
     * null tag makes the entry invisible to both.
     */
    fun AppCompatActivity.replaceFragment(fragment: Fragment, @IdRes frameId: Int, backStackTag: String? = null) {
        supportFragmentManager.inTransaction { replace(frameId, fragment).addToBackStack(backStackTag) }
    }

    /**
     * The content view's window token works whichever view holds focus.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
    }
}
