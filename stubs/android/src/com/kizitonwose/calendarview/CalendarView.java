// Stand-in for kizitonwose CalendarView (com.github.kizitonwose:CalendarView 0.x), which can't be had here.
// A horizontally scrolling strip of day cells on a RecyclerView: whole weeks from the start month to the end month.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Each item here is one day. The real CalendarView makes each item a month grid of week rows, so
 * its positions count months.
 */
public class CalendarView extends RecyclerView {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    /** Layout of one day cell, from app:cv_dayViewResource. */
    private final int dayViewResource;
    private final LinearLayoutManager layoutManager;
    private final DayAdapter adapter = new DayAdapter();
    /** Cell size in pixels; 0 or less keeps the size the cell layout asks for. */
    private int dayWidth;
    private int dayHeight;
    private DayBinder<?> dayBinder;
    /** First and last day of the strip; null before setup. */
    private LocalDate firstDate;
    private LocalDate lastDate;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayViewResource = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "cv_dayViewResource", 0);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public int getDayWidth() {
        return dayWidth;
    }

    public void setDayWidth(int dayWidth) {
        this.dayWidth = dayWidth;
        adapter.notifyDataSetChanged();
    }

    public int getDayHeight() {
        return dayHeight;
    }

    public void setDayHeight(int dayHeight) {
        this.dayHeight = dayHeight;
        adapter.notifyDataSetChanged();
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows every day from the week (starting on firstDayOfWeek) holding the first of startMonth
     * through the week holding the last day of endMonth.
     */
    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        if (endMonth.isBefore(startMonth)) {
            throw new IllegalArgumentException("endMonth " + endMonth + " is before startMonth " + startMonth);
        }
        // Days from neighbouring months fill the first and last weeks here as ordinary days. The
        // real view tags such days with a DayOwner, and its in-date and out-date styles decide
        // whether they appear at all.
        firstDate = startMonth.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        lastDate = endMonth.atEndOfMonth().with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)));
        if (getAdapter() != adapter) {
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /** Scrolls at once so the date is the first cell shown. */
    public void scrollToDate(LocalDate date) {
        int position = positionOf(date);
        if (position != NO_POSITION) layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Scrolls smoothly so the date ends as the first cell shown. */
    public void smoothScrollToDate(LocalDate date) {
        int position = positionOf(date);
        if (position == NO_POSITION) return;
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /** Binds the date's cell again (if it is in the strip). */
    public void notifyDateChanged(LocalDate date) {
        int position = positionOf(date);
        if (position != NO_POSITION) adapter.notifyItemChanged(position);
    }

    /** The first day with a cell at least partly on screen, or null. */
    public CalendarDay findFirstVisibleDay() {
        return dayAt(layoutManager.findFirstVisibleItemPosition());
    }

    /** The last day with a cell at least partly on screen, or null. */
    public CalendarDay findLastVisibleDay() {
        return dayAt(layoutManager.findLastVisibleItemPosition());
    }

    private int dayCount() {
        return firstDate == null ? 0 : (int) ChronoUnit.DAYS.between(firstDate, lastDate) + 1;
    }

    private int positionOf(LocalDate date) {
        if (firstDate == null || date == null || date.isBefore(firstDate) || date.isAfter(lastDate)) {
            return NO_POSITION;
        }
        return (int) ChronoUnit.DAYS.between(firstDate, date);
    }

    private CalendarDay dayAt(int position) {
        if (position == NO_POSITION || position >= dayCount()) return null;
        return new CalendarDay(firstDate.plusDays(position));
    }

    private static final class DayHolder extends ViewHolder {
        DayBinder<?> binder;
        ViewContainer container;

        DayHolder(View itemView) {
            super(itemView);
        }
    }

    private final class DayAdapter extends Adapter<DayHolder> {
        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (dayViewResource == 0) {
                throw new IllegalStateException("CalendarView: app:cv_dayViewResource is not set");
            }
            return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(dayViewResource, parent, false));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            View view = holder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && (dayWidth > 0 || dayHeight > 0)) {
                if (dayWidth > 0) lp.width = dayWidth;
                if (dayHeight > 0) lp.height = dayHeight;
                view.setLayoutParams(lp);
            }
            DayBinder binder = dayBinder;
            if (binder == null) return;
            if (holder.binder != binder) {
                holder.container = binder.create(view);
                holder.binder = binder;
            }
            binder.bind(holder.container, new CalendarDay(firstDate.plusDays(position)));
        }

        @Override
        public int getItemCount() {
            return dayCount();
        }
    }
}
