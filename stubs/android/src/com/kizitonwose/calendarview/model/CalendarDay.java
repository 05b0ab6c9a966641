// Stand-in for kizitonwose CalendarView (com.github.kizitonwose:CalendarView 0.x), which can't be had here.
// One day cell of the CalendarView strip; two are equal when their dates are.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

/**
 * Has no day owner, unlike the library's CalendarDay.
 */
public final class CalendarDay {
    private final LocalDate date;

    public CalendarDay(LocalDate date) {
        if (date == null) throw new IllegalArgumentException("date must not be null");
        this.date = date;
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{date=" + date + "}";
    }
}
