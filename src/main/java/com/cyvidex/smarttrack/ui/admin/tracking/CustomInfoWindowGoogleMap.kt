/*
 * Fills Google Maps marker info windows and handles taps on them, reading each marker's tag as a
 * ResultItem. The window content shows the route name and a present/total count. A tap passes the
 * route id, route name and today's date to the hosting AdminActivity as fragment 7. The context
 * must be an activity of the cast types.
 */
package com.cyvidex.smarttrack.ui.admin.tracking

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyvidex.smarttrack.AdminActivity
import com.cyvidex.smarttrack.R
import com.cyvidex.smarttrack.pojo.admin.tracking.ResultItem
import com.cyvidex.smarttrack.utils.AppConfig
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import org.threeten.bp.LocalDate

class CustomInfoWindowGoogleMap(val context: Context) : GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener {
    override fun onInfoWindowClick(marker: Marker?) {
        // A null marker or a tag that is not a ResultItem makes this cast throw.
        val routeInfo = marker?.tag as ResultItem
        val arguments =
            Bundle()
        arguments.putInt(AppConfig.ROUTE_ID, routeInfo.routeId)
        arguments.putString(AppConfig.ROUTE_NAME, routeInfo.routeName)
        // ThreeTen's LocalDate prints in ISO year-month-day form, so the date travels as text.
        arguments.putString(AppConfig.ROUTE_ATTENDANCE_DATE, LocalDate.now().toString())
        (context as AdminActivity).setFragment(7, arguments)
    }

    override fun getInfoContents(marker: Marker?): View? {

        // With a null parent the inflated view stands alone, and the map draws it as the content.
        val mWindow: View =
            (context as AppCompatActivity).layoutInflater.inflate(
                R.layout.custom_map_marker_info_window,
                null
            )

        val routeInfo = marker?.tag as ResultItem

        mWindow.findViewById<TextView>(R.id.tv_route).text = routeInfo.routeName

        // For present 12 and total 20 this shows "12/20".
        mWindow.findViewById<TextView>(R.id.tv_buses).text = "${routeInfo.present}/${routeInfo.total}"

        return mWindow
    }

    /**
     * Returning null keeps the map's default window frame, so the map asks getInfoContents for the
     * content.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }
}
