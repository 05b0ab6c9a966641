/*
 * Holds no state or logic; RouteDetailFragment only obtains an instance.
 */
package com.cyvidex.smarttrack.ui.routes

import androidx.lifecycle.ViewModel

class RouteDetailViewModel : ViewModel() {
}
