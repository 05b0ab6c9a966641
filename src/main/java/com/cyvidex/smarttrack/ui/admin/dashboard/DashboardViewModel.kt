/*
 * Declares an empty ViewModel for the dashboard screen; it holds no state.
 */
package com.cyvidex.smarttrack.ui.admin.dashboard

import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel()
