/*
 * Empty ViewModel that LoginFragment gets from ViewModelProviders and never reads.
 */
package com.cyvidex.smarttrack.ui.login

import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel()
