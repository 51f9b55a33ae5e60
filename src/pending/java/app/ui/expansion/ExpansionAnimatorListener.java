/*
 * Animator listener holding one ExpansionHeader; in the two-argument onAnimationEnd it sets that
 * header's j field to null.
 */
package app.ui.expansion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.github.florent37.expansionpanel.ExpansionHeader;

public class ExpansionAnimatorListener extends AnimatorListenerAdapter {

    public final ExpansionHeader header;

    public ExpansionAnimatorListener(ExpansionHeader expansionHeader) {
        header = expansionHeader;
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        header.j = null;
    }
}
