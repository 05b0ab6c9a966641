package com.cyvidex.smarttrack.ui.parent.alerts

import com.cyvidex.smarttrack.ui.admin.alerts.AdminAlertDetailDialogFragment

/**
 * The parent side's alert detail: the same dialog as the admin one (title, message and date from
 * the arguments ALERT_TITLE, ALERT_MESSAGE, ALERT_DATE), under its own tag.
 */
class AlertDetailDialogFragment : AdminAlertDetailDialogFragment() {

    companion object {
        /**
         * Defaults to "AlertDetailDialogFragment"; as a var, any code can reassign it.
         */
        var TAG = AlertDetailDialogFragment::class.java.simpleName
    }
}
