/*
 * Wraps NestedScrollView so scrolling can be switched off. While scrollingLocked is true, both
 * touch interception and touch handling return false, so the view neither takes gestures from its
 * children nor scrolls itself. While it is false, the view behaves like its superclass.
 */
package gps.speedometer.interfaces.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public final class LockableNestedScrollView extends NestedScrollView {

    public boolean scrollingLocked;

    public LockableNestedScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getScrollingLocked() {
        return scrollingLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on every event, so changing it takes effect from the next touch event.
        if(!scrollingLocked) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if(!scrollingLocked) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public final void setScrollingLocked(final boolean scrollingLocked) {
        this.scrollingLocked = scrollingLocked;
    }
}
