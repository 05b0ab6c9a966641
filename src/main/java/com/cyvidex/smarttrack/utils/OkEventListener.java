/*
 * Single no-argument callback that MultiSelectionSpinner calls when its dialog's OK button is
 * pressed.
 */
package com.cyvidex.smarttrack.utils;

public interface OkEventListener {
	
	public void onOkClick();

}
