/*
 * Tracks one hold gesture at a time through shared fields: onInterceptTouchEvent starts a hold
 * when a down lands on the holding view, and it records the down point and the sliding direction
 * that DirectionHelper resolves for that hold. It then returns true, so the rest of the gesture
 * reaches onTouchEvent. There, each move turns the finger's horizontal travel into an offset and a
 * cancel flag and moves the circle, and up or cancel calls collapse. Listeners hear each phase,
 * and dispatchDraw paints the circle only while expanded is true.
 */
package com.talvonex.holdinglibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with a hold-to-act button: pressing the holding view (the descendant that the attribute
 * hbl_holding_view names) expands it, a circle of {@link #getColor()} follows the finger, sliding towards
 * the sliding direction by more than the cancel part of the width cancels, and lifting the finger
 * collapses it.
 */
public class HoldingButtonLayout extends FrameLayout {

    /**
     * In onTouchEvent, START counts travel towards smaller x (negative dx) as sliding and END
     * counts travel towards larger x.
     */
    public enum Direction {
        START, END;

        public Direction toRtl() {
            return this == START ? END : START;
        }
    }

    public enum LayoutDirection { LTR, RTL }

    /**
     * A fraction of the layout width: with a width of 1000, a slide of 400 px or more in the
     * sliding direction sets cancel.
     */
    private static final float CANCEL_OFFSET = 0.4f;

    /**
     * add does not check for duplicates, so a listener added twice is called twice; callbacks
     * iterate over copies, so a listener can add another listener during a callback without a
     * ConcurrentModificationException.
     */
    private final List<HoldingButtonLayoutListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays NO_ID unless the attribute is found, and then holdingView returns null and no hold can
     * start.
     */
    private int holdingViewId = View.NO_ID;
    private int color = Color.BLACK;
    /**
     * True from an intercepted down until collapse; while true, every event is intercepted.
     */
    private boolean expanded;
    private boolean cancel;
    private float downX;
    private float circleX;
    private float circleY;
    private Direction direction;

    public HoldingButtonLayout(Context context) {
        this(context, null);
    }

    public HoldingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Matches the attribute by its bare name, so any namespace prefix is accepted; if the name
        // appears twice, the last one wins. A null attrs, as the one-argument constructor passes,
        // skips the loop.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("hbl_holding_view".equals(attrs.getAttributeName(i))) holdingViewId = attrs.getAttributeResourceValue(i, View.NO_ID);
        }
        paint.setColor(color);
    }

    public void addListener(HoldingButtonLayoutListener listener) {
        listeners.add(listener);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    /** Ends a running hold as cancelled. */
    public void cancel() {
        // Does nothing when no hold runs; after it, the rest of the gesture goes to
        // super.onTouchEvent, so collapse is not called a second time.
        if (expanded) collapse(true);
    }

    private View holdingView() {
        return holdingViewId != View.NO_ID ? findViewById(holdingViewId) : null;
    }

    private boolean isOnHoldingView(MotionEvent ev) {
        View view = holdingView();
        if (view == null || view.getVisibility() != VISIBLE || !view.isEnabled()) return false;
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        view.getLocationInWindow(target);
        // Moves the event from this layout's coordinates into the holding view's: with the layout
        // at (0,100), the view at (20,300) and the event at (30,250), the result is (10,50), which
        // is inside a 100×60 view.
        float x = ev.getX() + own[0] - target[0];
        float y = ev.getY() + own[1] - target[1];
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down that arrives while no hold is running can start a hold, and only on a
        // visible, enabled holding view; returning true takes the gesture from the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !expanded && isOnHoldingView(ev)) {
            downX = ev.getX();
            circleX = downX;
            circleY = ev.getY();
            cancel = false;
            direction = DirectionHelper.resolveDefaultSlidingDirection(this);
            // onBeforeExpand runs while expanded is still false, and onExpand runs after the flag
            // is set and a redraw is requested.
            for (HoldingButtonLayoutListener l : new ArrayList<>(listeners)) l.onBeforeExpand();
            expanded = true;
            invalidate();
            for (HoldingButtonLayoutListener l : new ArrayList<>(listeners)) l.onExpand();
            return true;
        }
        return expanded;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!expanded) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with a width of 500: for END, dx 250 gives 0.5, which sets cancel; for
                // START, dx +100 gives −0.2, which is clamped to 0. Math.max(1, …) avoids dividing
                // by a width of zero.
                float offset = Math.max(0f, Math.min(1f, (direction == Direction.START ? -dx : dx) / Math.max(1, getWidth())));
                // This is recomputed on each move, so sliding back below 0.4 clears cancel again.
                cancel = offset >= CANCEL_OFFSET;
                // The circle never travels more than one width from downX, and circleY keeps the y
                // of the down.
                circleX = downX + (direction == Direction.START ? -offset : offset) * getWidth();
                invalidate();
                for (HoldingButtonLayoutListener l : new ArrayList<>(listeners)) l.onOffsetChanged(offset, cancel);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A system cancel always ends the hold as cancelled; an up uses the flag from the
                // last move.
                collapse(cancel || ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                break;
        }
        return true;
    }

    private void collapse(boolean isCancel) {
        // onBeforeCollapse runs while expanded is still true.
        for (HoldingButtonLayoutListener l : new ArrayList<>(listeners)) l.onBeforeCollapse();
        expanded = false;
        invalidate();
        for (HoldingButtonLayoutListener l : new ArrayList<>(listeners)) l.onCollapse(isCancel);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View view = holdingView();
        // If the holding view cannot be found, nothing is drawn even during a hold; the circle is
        // drawn before the children, so they paint over it.
        if (expanded && view != null) {
            // The circle, twice the button's size, is drawn under the children at the finger.
            canvas.drawCircle(circleX, circleY, view.getHeight(), paint);
        }
        super.dispatchDraw(canvas);
    }
}
