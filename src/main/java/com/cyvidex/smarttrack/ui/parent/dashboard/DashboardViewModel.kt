/*
 * Declares an empty ViewModel with no state for the dashboard.
 */
package com.cyvidex.smarttrack.ui.parent.dashboard

import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel()
