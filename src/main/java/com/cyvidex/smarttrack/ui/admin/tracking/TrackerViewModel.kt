/*
 * Declares a ViewModel subclass that holds no state and defines no methods.
 */
package com.cyvidex.smarttrack.ui.admin.tracking

import androidx.lifecycle.ViewModel

class TrackerViewModel : ViewModel() {
}
