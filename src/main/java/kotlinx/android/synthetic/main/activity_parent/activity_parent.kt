// Stands in for the view properties that the removed Kotlin Android Extensions plugin generated
// for this layout: each one looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.activity_parent

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.cyvidex.smarttrack.R
import com.google.android.material.navigation.NavigationView

/**
 * These share names with activity_admin's properties; a file that imports both packages gets
 * ambiguous calls.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)
val Activity.imb_home: ImageButton get() = findViewById(R.id.imb_home)
val Activity.imb_notifications: ImageButton get() = findViewById(R.id.imb_notifications)
val Activity.imb_tracking: ImageButton get() = findViewById(R.id.imb_tracking)
val Activity.ll_bottom_nav: LinearLayout get() = findViewById(R.id.ll_bottom_nav)
/**
 * Only this file declares container, the frame the parent screens are placed in.
 */
val Activity.container: FrameLayout get() = findViewById(R.id.container)
