// Stand-in for QMUI 1.x (not served by any registry): the arch activity that hosts a stack of
// QMUIFragments in a container with the id getContextViewId().
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

public abstract class QMUIFragmentActivity extends AppCompatActivity {

    /**
     * Id of the container the fragments are shown in.
     */
    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
    }

    /**
     * Replaces the shown fragment with the given one and records the step on the back stack. The
     * fragment's tag and its back-stack name are its simple class name.
     */
    public int startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reordering lets a pop and a following start run together without bringing back the
        // fragment in between (startFragmentAndDestroyCurrent).
        transaction.setReorderingAllowed(true);
        QMUIFragment.TransitionConfig config = fragment.onFetchTransitionConfig();
        if (config != null && (config.enter != 0 || config.exit != 0 || config.popenter != 0 || config.popout != 0)) {
            transaction.setCustomAnimations(config.enter, config.exit, config.popenter, config.popout);
        }
        transaction.replace(getContextViewId(), fragment, tag);
        transaction.addToBackStack(tag);
        return transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment in place of the current top one: the current entry leaves the back stack,
     * so Back from the new fragment goes to what was below the current one.
     */
    public int startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        return startFragment(fragment);
    }

    /**
     * Returns to the previous fragment; with only one fragment left the activity finishes.
     * May be called from any thread.
     */
    public void popBackStack() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    popBackStack();
                }
            });
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Pops back to the entry of the given fragment class, which stays shown.
     */
    public void popBackStack(final Class<? extends QMUIFragment> cls) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    popBackStack(cls);
                }
            });
            return;
        }
        getSupportFragmentManager().popBackStack(cls.getSimpleName(), 0);
    }

    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        QMUIFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
