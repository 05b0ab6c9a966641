/*
 * Empty ViewModel that MainFragment obtains; it holds no state or logic.
 */
package com.cyvidex.smarttrack.ui.main

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel()
