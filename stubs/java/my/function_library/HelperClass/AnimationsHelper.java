// Stand-in for the unserved library my.function_library: animation factories.
package my.function_library.HelperClass;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimationsHelper {
    AnimationsHelper() {
    }

    /** Same arguments as the TranslateAnimation constructor. */
    public TranslateAnimation getTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                                                    int fromYType, float fromYValue, int toYType, float toYValue) {
        return new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    /** An int animator over values for target, not started. */
    public ValueAnimator getValueAnimatorInt(View target, int[] values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setTarget(target);
        return animator;
    }
}
