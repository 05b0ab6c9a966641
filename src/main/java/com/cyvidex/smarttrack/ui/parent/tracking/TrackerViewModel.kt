/*
 * Fragment-scoped ViewModel for the tracker screen; it has no state or methods.
 */
package com.cyvidex.smarttrack.ui.parent.tracking

import androidx.lifecycle.ViewModel

class TrackerViewModel : ViewModel() {

}
