/*
 * Stand-in for com.chauthai.swipereveallayout:swipe-reveal-layout (chthai64's SwipeRevealLayout):
 * no Maven registry serves that library (it was only ever published on JCenter, now gone), so this
 * small working version keeps only what the app uses (list_notification_item.xml, NotificationListAdapter).
 *
 * The first child is the secondary layer (kept at the right edge), the second the main layer.
 * Dragging the main layer to the left slides it by the secondary layer's width and reveals it;
 * dragging it right closes it; a tap without a drag reaches the children as usual.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    /** Hook for {@link ViewBinderHelper}: told when the layout opens or closes. */
    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int mTouchSlop;
    private boolean mOpened;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private OnStateChangeListener mStateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    /** Opens the layout; {@code animate} is accepted for compatibility, the move is immediate. */
    public void open(boolean animate) {
        setOpened(true);
    }

    /** Closes the layout; {@code animate} is accepted for compatibility, the move is immediate. */
    public void close(boolean animate) {
        setOpened(false);
    }

    private View getMainView() {
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    private int getRevealWidth() {
        if (getChildCount() < 2) {
            return 0;
        }
        View secondary = getChildAt(0);
        return secondary.getWidth() > 0 ? secondary.getWidth() : secondary.getMeasuredWidth();
    }

    private void setOpened(boolean opened) {
        mDragging = false;
        applyTranslation(opened ? -getRevealWidth() : 0);
        if (mOpened != opened) {
            mOpened = opened;
            if (mStateListener != null) {
                mStateListener.onStateChanged(this, opened);
            }
        }
    }

    private void applyTranslation(float translation) {
        View main = getMainView();
        if (main != null) {
            main.setTranslationX(Math.max(-getRevealWidth(), Math.min(0f, translation)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        // main layer fills the layout from the left; secondary layer sits at the right edge under it
        View secondary = getChildAt(0);
        View main = getChildAt(1);
        int contentLeft = getPaddingLeft();
        int contentTop = getPaddingTop();
        int contentRight = (right - left) - getPaddingRight();
        main.layout(contentLeft, contentTop, contentLeft + main.getMeasuredWidth(), contentTop + main.getMeasuredHeight());
        secondary.layout(contentRight - secondary.getMeasuredWidth(), contentTop,
                contentRight, contentTop + secondary.getMeasuredHeight());
        if (!mDragging) {
            applyTranslation(mOpened ? -secondary.getMeasuredWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkStartDrag(ev)) {
                    applyTranslation(mStartTranslation + ev.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    View main = getMainView();
                    float translation = main != null ? main.getTranslationX() : 0f;
                    // settle on the nearer side
                    setOpened(translation < -getRevealWidth() / 2f);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        View main = getMainView();
        mStartTranslation = main != null ? main.getTranslationX() : 0f;
        mDragging = false;
    }

    /** Starts a drag once the finger moved horizontally past the touch slop. */
    private boolean checkStartDrag(MotionEvent ev) {
        if (mDragging) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && getRevealWidth() > 0) {
            mDragging = true;
            mDownX = ev.getX();
            View main = getMainView();
            mStartTranslation = main != null ? main.getTranslationX() : 0f;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }
}
