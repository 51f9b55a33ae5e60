/*
 * Handles cycle boundaries of the progress animator: a start resets the group rotation offset, and
 * each repeat applies the final frame, records it as the new previous state and advances the
 * color. After the shrinking pass it clears restartPending and restarts at the full 1332 ms
 * duration; otherwise it advances the rotation offset by one cycle.
 */
package app.progress;

import android.animation.Animator;

public class RingAnimatorListener implements Animator.AnimatorListener {
    public final CircularProgressDrawable drawable;
    public final CircularProgressDrawable.Ring ring;

    public RingAnimatorListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
        this.drawable = drawable;
        this.ring = ring;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.drawable.rotationOffset = 0f;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // The update listener skips the fraction 1 frame, so it is applied here with reset set.
        this.drawable.updateRing(1f, this.ring, true);
        this.ring.previousStartTrim = this.ring.startTrim;
        this.ring.previousEndTrim = this.ring.endTrim;
        this.ring.previousRotation = this.ring.rotation;
        this.ring.setColorIndex((this.ring.colorIndex + 1) % ring.colors.length);
        if (this.drawable.restartPending) {
            this.drawable.restartPending = false;
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            if (this.ring.showArrow) {
                this.ring.showArrow = false;
            }
        } else {
            this.drawable.rotationOffset += 1.0f;
        }
    }
}
