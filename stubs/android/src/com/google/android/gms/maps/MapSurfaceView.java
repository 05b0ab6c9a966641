// Stand-in for Google Play services Maps (play-services-maps), which needs Google Play services, not on this host.
// The plain view of a GoogleMap: markers drawn with their icons where the camera puts them, the info window above its marker.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

@SuppressLint("ViewConstructor")
final class MapSurfaceView extends FrameLayout {
    private final GoogleMap map;
    private final Paint pinFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View infoWindow;

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // No map tiles are drawn: the markers sit on this flat colour, where the Maps SDK shows
        // the map itself.
        setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xED));
        setClickable(true);
        pinFill.setColor(Color.rgb(0xEA, 0x43, 0x35));
        pinStroke.setColor(Color.WHITE);
        pinStroke.setStyle(Paint.Style.STROKE);
        pinStroke.setStrokeWidth(2 * density);
    }

    /** Replaces the info window shown (null: none). */
    void setInfoWindow(View window) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    /** Puts an adapter's view in a frame that takes every tap on it as a tap on the info window. */
    View wrapInfoWindow(View content, boolean withDefaultFrame) {
        // The SDK renders an info window as a still image, whereas this frame keeps the adapter's
        // view live, so later changes to it show at once.
        FrameLayout frame = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };
        if (withDefaultFrame) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(4 * density);
            background.setStroke(Math.max(1, Math.round(density)), Color.rgb(0xBD, 0xBD, 0xBD));
            frame.setBackground(background);
            int pad = Math.round(8 * density);
            frame.setPadding(pad, pad, pad, pad);
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        frame.addView(content, new LayoutParams(
                lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setOnClickListener(v -> map.infoWindowClicked());
        return frame;
    }

    /** Contents of the default info window: the marker's snippet. */
    static View defaultContents(Context context, String snippet) {
        TextView text = new TextView(context);
        text.setText(snippet);
        text.setTextColor(Color.DKGRAY);
        return text;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Marker marker = map.infoWindowMarker();
        if (infoWindow == null || marker == null) return;
        float[] p = map.project(marker.getPosition(), getWidth(), getHeight(), density);
        Bitmap icon = map.iconOf(marker, getContext());
        float iconHeight = icon != null ? icon.getHeight() : pinHeight();
        int w = infoWindow.getMeasuredWidth();
        int h = infoWindow.getMeasuredHeight();
        int l = Math.round(p[0] - w / 2f);
        int t = Math.round(p[1] - iconHeight - h);
        infoWindow.layout(l, t, l + w, t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markersForDrawing()) {
            float[] p = map.project(marker.getPosition(), getWidth(), getHeight(), density);
            Bitmap icon = map.iconOf(marker, getContext());
            if (icon != null) {
                // Anchored at the middle of the icon's bottom edge.
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
            } else {
                // A plain pin drawn in place of the SDK's default marker image.
                float r = pinHeight() / 3f;
                canvas.drawCircle(p[0], p[1] - 2 * r, r, pinFill);
                canvas.drawCircle(p[0], p[1] - 2 * r, r, pinStroke);
                canvas.drawLine(p[0], p[1] - r, p[0], p[1], pinStroke);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            // Dragging and pinching do nothing here, and a tapped marker only opens its info
            // window; the SDK by default also moves the camera to it.
            case MotionEvent.ACTION_UP:
                Marker hit = markerAt(event.getX(), event.getY());
                if (hit != null) {
                    hit.showInfoWindow();
                } else {
                    map.showInfoWindowOf(null);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The topmost marker whose icon covers (x, y), or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = map.markersForDrawing();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] p = map.project(marker.getPosition(), getWidth(), getHeight(), density);
            Bitmap icon = map.iconOf(marker, getContext());
            float w = icon != null ? icon.getWidth() : pinHeight() * 2 / 3f;
            float h = icon != null ? icon.getHeight() : pinHeight();
            if (x >= p[0] - w / 2 && x <= p[0] + w / 2 && y >= p[1] - h && y <= p[1]) {
                return marker;
            }
        }
        return null;
    }

    private float pinHeight() {
        return 36 * density;
    }
}
