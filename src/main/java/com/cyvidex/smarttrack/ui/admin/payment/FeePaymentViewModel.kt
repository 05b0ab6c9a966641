/*
 * Declares a ViewModel subclass that holds no state and defines no methods.
 */
package com.cyvidex.smarttrack.ui.admin.payment

import androidx.lifecycle.ViewModel

class FeePaymentViewModel : ViewModel() {
}
