/*
 * Holds no state or logic for the attendance screens yet.
 */
package com.cyvidex.smarttrack.ui.admin.attendance

import androidx.lifecycle.ViewModel

class AttendanceViewModel : ViewModel()
