/*
 * Declares an empty ViewModel with no state for attendance.
 */
package com.cyvidex.smarttrack.ui.parent.attendance

import androidx.lifecycle.ViewModel

class AttendanceViewModel : ViewModel()
