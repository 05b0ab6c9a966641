// Stand-in for kizitonwose CalendarView (com.github.kizitonwose:CalendarView 0.x), which can't be had here.
// Makes a container for each new day cell view and binds a day to it.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
