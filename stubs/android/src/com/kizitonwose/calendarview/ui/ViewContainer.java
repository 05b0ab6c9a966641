// Stand-in for kizitonwose CalendarView (com.github.kizitonwose:CalendarView 0.x), which can't be had here.
// Holder of one day cell's view; the app subclasses it and finds its child views from the view given.
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {
    /**
     * Keeps no view, unlike the library's ViewContainer, which exposes it.
     */
    public ViewContainer(View view) {
        if (view == null) throw new IllegalArgumentException("view must not be null");
    }
}
