/*
 * Declares a ViewModel subclass that holds no state and defines no methods.
 */
package com.cyvidex.smarttrack.ui.login

import androidx.lifecycle.ViewModel

class ForgotPasswordViewModel : ViewModel() {
}
