package com.cyvidex.smarttrack.ui.admin.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.utils.AppConfig

/**
 * Shows one alert: title, message and date, read from the arguments AppConfig.ALERT_TITLE,
 * ALERT_MESSAGE and ALERT_DATE (the date already formatted by the caller). Open, so the parent
 * side's AlertDetailDialogFragment is this same dialog under its own tag.
 */
open class AdminAlertDetailDialogFragment : DialogFragment() {

    companion object {
        var TAG = AdminAlertDetailDialogFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has its own title line, so the window's title bar is not shown.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // dialog_alert_detail must contain tv_title, tv_message, tv_date and btn_close, or
        // onViewCreated throws.
        return inflater.inflate(R.layout.dialog_alert_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument shows as an empty line rather than "null".
        view.findViewById<TextView>(R.id.tv_title).text = arguments?.getString(AppConfig.ALERT_TITLE) ?: ""
        view.findViewById<TextView>(R.id.tv_message).text = arguments?.getString(AppConfig.ALERT_MESSAGE) ?: ""
        view.findViewById<TextView>(R.id.tv_date).text = arguments?.getString(AppConfig.ALERT_DATE) ?: ""
        view.findViewById<Button>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes the screen's width (its height follows the text); without this a
        // wrap_content window is as narrow as its shortest line.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
