/*
 * Declares a ViewModel subclass that holds no state and defines no members.
 */
package com.cyvidex.smarttrack.ui.parent.payment

import androidx.lifecycle.ViewModel

class FeePaymentViewModel : ViewModel() {
}
