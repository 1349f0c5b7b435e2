// Stand-in for Skeleton by ethanhua (com.ethanhua.skeleton, not served by any registry): shows a
// placeholder layout in place of a view in its parent (same index and layout params), optionally
// pulsing ("shimmer"), and hide() puts the original view back.
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen {

    private final View actualView;
    private final int layoutRes;
    private final boolean shimmer;
    private View skeletonView;
    private ObjectAnimator pulse;

    private ViewSkeletonScreen(Builder builder) {
        actualView = builder.view;
        layoutRes = builder.layoutRes;
        shimmer = builder.shimmer;
    }

    private void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        if (parent == null) {
            return;
        }
        skeletonView = LayoutInflater.from(actualView.getContext()).inflate(layoutRes, parent, false);
        int index = parent.indexOfChild(actualView);
        parent.removeView(actualView);
        parent.addView(skeletonView, index, actualView.getLayoutParams());
        if (shimmer) {
            // Shimmer here is an alpha pulse between 1 and 0.4 on the placeholder; the ethanhua
            // library instead wraps the placeholder in a shimmer layout that sweeps a light band
            // across it.
            pulse = ObjectAnimator.ofFloat(skeletonView, "alpha", 1f, 0.4f);
            pulse.setDuration(1000);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.start();
        }
    }

    public void hide() {
        if (skeletonView == null) {
            return;
        }
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(skeletonView);
            parent.removeView(skeletonView);
            parent.addView(actualView, index, actualView.getLayoutParams());
        }
        skeletonView = null;
    }

    public static class Builder {
        private final View view;
        private int layoutRes;
        private boolean shimmer = true;

        Builder(View view) {
            this.view = view;
        }

        /** The placeholder layout. */
        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
