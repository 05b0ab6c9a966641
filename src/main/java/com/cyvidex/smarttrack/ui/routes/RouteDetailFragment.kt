/*
 * Shows the name, code and area passed in the fragment arguments. When the start-trip row is
 * tapped, it asks MainActivity to switch fragments and hands over the route type title, route type
 * and id from the same arguments. The host must be MainActivity, since every toolbar and
 * navigation call casts to it.
 */
package com.cyvidex.smarttrack.ui.routes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.cyvidex.smarttrack.MainActivity
import com.cyvidex.smarttrack.R

class RouteDetailFragment : Fragment() {

    companion object {
        fun newInstance() = RouteDetailFragment()
    }

    private lateinit var viewModel: RouteDetailViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        (activity as MainActivity).showToolBar()
        (activity as MainActivity).setTitle("Route Details")
        (activity as MainActivity).showHomeAsUp()
        return inflater.inflate(R.layout.route_detail_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same instance comes back across configuration changes.
        viewModel = ViewModelProviders.of(this).get(RouteDetailViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing keys show as blank text, but arguments itself must be non-null or the !! throws.
        requireView().findViewById<TextView>(R.id.tv_name).text = arguments!!.getString("name", "")
        requireView().findViewById<TextView>(R.id.tv_code).text = arguments!!.getString("code", "")
        requireView().findViewById<TextView>(R.id.tv_area).text = arguments!!.getString("area", "")

        requireView().findViewById<LinearLayout>(R.id.ll_start_trip).setOnClickListener {

            // This fresh bundle carries only these three values on. Name, code and area are not
            // forwarded, and a missing id becomes 0.
            val bundle = Bundle()
            bundle.putString("routeTypeTitle",arguments!!.getString("routeTypeTitle",""))
            bundle.putString("routeType",arguments!!.getString("routeType",""))
            bundle.putInt("id",arguments!!.getInt("id",0))

            (activity as MainActivity).setFragment(
                    2, bundle)

        }

    }



}
