/*
 * Holds no state or logic for the password reset screen.
 */
package com.cyvidex.smarttrack.ui.login

import androidx.lifecycle.ViewModel

class ResetPasswordViewModel : ViewModel() {
}
