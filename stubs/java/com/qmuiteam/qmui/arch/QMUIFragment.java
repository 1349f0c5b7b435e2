// Stand-in for QMUI 1.x (not served by any registry): the arch fragment that the app's fragments
// extend. It runs a real fragment stack through its QMUIFragmentActivity.
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class QMUIFragment extends Fragment {

    public static final int RESULT_OK = Activity.RESULT_OK;

    // The root built by onCreateView(), kept so that it is built once and reused when the
    // fragment comes back from the back stack.
    private View mBaseView;

    // Set on a fragment started for a result: who gets the result, under which request code.
    private QMUIFragment mResultTarget;
    private int mResultRequestCode;

    // A result waiting for this fragment; delivered when it starts again.
    private boolean mHasPendingResult;
    private int mPendingRequestCode;
    private int mPendingResultCode;
    private Intent mPendingData;

    /**
     * Builds the fragment's root view. It runs once per fragment instance.
     */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBaseView == null) {
            mBaseView = onCreateView();
        } else if (mBaseView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBaseView.getParent()).removeView(mBaseView);
        }
        return mBaseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHasPendingResult) {
            mHasPendingResult = false;
            Intent data = mPendingData;
            mPendingData = null;
            onFragmentResult(mPendingRequestCode, mPendingResultCode, data);
        }
    }

    private QMUIFragmentActivity hostActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof QMUIFragmentActivity ? (QMUIFragmentActivity) activity : null;
    }

    /**
     * Shows the fragment on top of the activity's stack (also when called from a child fragment).
     */
    protected void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = hostActivity();
        if (activity != null) {
            activity.startFragment(fragment);
        }
    }

    /**
     * Starts the fragment; what it passes to setFragmentResult comes back to this fragment's
     * onFragmentResult when this fragment is shown again.
     */
    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        fragment.mResultTarget = this;
        fragment.mResultRequestCode = requestCode;
        startFragment(fragment);
    }

    /**
     * Shows the fragment in place of the activity's current top fragment, which is destroyed.
     */
    protected void startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        QMUIFragmentActivity activity = hostActivity();
        if (activity != null) {
            activity.startFragmentAndDestroyCurrent(fragment);
        }
    }

    public void setFragmentResult(int resultCode, Intent data) {
        QMUIFragment target = mResultTarget;
        if (target == null) {
            return;
        }
        target.mPendingRequestCode = mResultRequestCode;
        target.mPendingResultCode = resultCode;
        target.mPendingData = data;
        target.mHasPendingResult = true;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    protected void popBackStack() {
        QMUIFragmentActivity activity = hostActivity();
        if (activity != null) {
            activity.popBackStack();
        }
    }

    /**
     * Pops back to the stack entry of the given fragment class, which stays shown.
     */
    protected void popBackStack(Class<? extends QMUIFragment> cls) {
        QMUIFragmentActivity activity = hostActivity();
        if (activity != null) {
            activity.popBackStack(cls);
        }
    }

    /**
     * Called for the system Back key while this fragment is on top.
     */
    protected void onBackPressed() {
        popBackStack();
    }

    /**
     * Whether the swipe-back gesture may close this fragment (the stand-in has no swipe-back).
     */
    protected boolean canDragBack() {
        return true;
    }

    /**
     * The animations used when this fragment is started and popped. The default has none: the
     * stand-in carries no animation resources of its own.
     */
    public TransitionConfig onFetchTransitionConfig() {
        return new TransitionConfig(0, 0, 0, 0);
    }

    public static final class TransitionConfig {
        public final int enter;
        public final int exit;
        public final int popenter;
        public final int popout;

        public TransitionConfig(int enter, int exit, int popenter, int popout) {
            this.enter = enter;
            this.exit = exit;
            this.popenter = popenter;
            this.popout = popout;
        }
    }
}
