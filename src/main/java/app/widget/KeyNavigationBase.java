package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The trackpad view. A drag sends one move per STEP_DP travelled along its main axis, a short
 * swipe sends one move on release, and a touch that stays within the touch slop is a tap (select). Subclasses override either vocabulary:
 * moveUp/moveDown/moveLeft/moveRight/select/onRelease/onCancel (RemoteKeyNavigator) or
 * onSwipeUp/onSwipeDown/onSwipeLeft/onSwipeRight/onTap/onTouchStart/onTouchEnd
 * (RemoteNavigationCallback); the move and select hooks fall back to the swipe and tap ones.
 */
public class KeyNavigationBase extends View {
    public static final float STEP_DP = 60.0f;

    public final float step;
    public final int touchSlop;
    public float maxZoom = 1.0f;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean moved;

    public KeyNavigationBase(Context context) {
        this(context, null);
    }

    public KeyNavigationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.step = STEP_DP * context.getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Kept for the callers; the trackpad does not zoom.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = this.lastX = event.getX();
                this.downY = this.lastY = event.getY();
                this.moved = false;
                // The pad keeps the gesture: scrolling parents and pagers must not take it over
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onTouchStart();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - this.lastX;
                float dy = event.getY() - this.lastY;
                if (Math.max(Math.abs(dx), Math.abs(dy)) >= this.step) {
                    move(dx, dy);
                    this.moved = true;
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!this.moved) {
                    float dx = event.getX() - this.downX;
                    float dy = event.getY() - this.downY;
                    if (Math.max(Math.abs(dx), Math.abs(dy)) < this.touchSlop) {
                        select();
                    } else {
                        move(dx, dy);
                    }
                }
                onRelease();
                onTouchEnd();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                onTouchEnd();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // The larger component picks the direction; screen y grows downwards
    private void move(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                moveRight();
            } else {
                moveLeft();
            }
        } else if (dy > 0) {
            moveDown();
        } else {
            moveUp();
        }
    }

    public void moveUp() {
        onSwipeUp();
    }

    public void moveDown() {
        onSwipeDown();
    }

    public void moveLeft() {
        onSwipeLeft();
    }

    public void moveRight() {
        onSwipeRight();
    }

    public void select() {
        onTap();
    }

    public void onRelease() {
    }

    public void onCancel() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onTap() {
    }

    public void onTouchStart() {
    }

    public void onTouchEnd() {
    }
}
