/*
 * Common base for QMUI fragments that supplies a lazily created main-looper handler, a destroyed
 * flag, a first-load state and managed dialogs. All dialog work goes through runOnMain, so the
 * loading counter and the tip list are touched only on the main thread. The loading dialog is
 * reference counted across showLoadingDialog and dismissDialog calls. Error and confirm dialogs
 * stay in mTipDialogs until they close, and onDestroy closes everything still open and drops
 * posted work.
 */
package com.drarilin.publiclib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.drarilin.publiclib.R;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: main-thread handler, destroyed flag, first-load state and the loading /
 * tip / confirm dialogs.
 */
public abstract class BaseFragment extends QMUIFragment {

    /** How long a success tip stays before it closes by itself. */
    private static final long SUCCESS_DIALOG_DURATION = 1500;

    /**
     * Created on first use by getMyHandler; onDestroy drops everything still posted to it,
     * including runOnMain work queued from background threads.
     */
    private Handler mMyHandler;
    /**
     * Set only in onDestroy; canShowDialog checks it so no dialog opens on a destroyed screen.
     */
    private boolean mIsDestroy = false;
    private int mInitSuccess = 0;

    private Dialog mLoadingDialog;
    /**
     * Number of showLoadingDialog calls not yet matched by dismissDialog, and the dialog closes
     * when it falls back to 0. Example: two requests start (2), the first finishes (1, still
     * shown), the second finishes (0, dismissed).
     */
    private int mLoadingCount = 0;
    /**
     * Error and confirm dialogs still open; success tips are taken out, so onDestroy and
     * dismissAllDialog leave them alone.
     */
    private final List<Dialog> mTipDialogs = new ArrayList<>();

    public boolean isDestroy() {
        return mIsDestroy;
    }

    /**
     * Handler bound to the main looper; safe to use from any thread.
     */
    protected synchronized Handler getMyHandler() {
        if (mMyHandler == null) {
            mMyHandler = new Handler(Looper.getMainLooper());
        }
        return mMyHandler;
    }

    /** 0 = not loaded yet, 1 = loaded, -1 = the first load failed. */
    protected void setInitSuccess(int state) {
        mInitSuccess = state;
    }

    public int getInitSuccess() {
        return mInitSuccess;
    }

    /**
     * Reloads the screen's data; screens that can reload override it.
     */
    public void refresh() {
    }

    /**
     * Finishes the host activity.
     */
    protected void finish() {
        // When the fragment is detached, getActivity is null and the call does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, before this returns; from other threads it is
        // posted, and it is lost if onDestroy clears the handler first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMyHandler().post(runnable);
        }
    }

    private boolean canShowDialog() {
        Activity activity = getActivity();
        // A finishing activity or destroyed fragment cannot host a new window, so every show path
        // returns early when this is false.
        return !mIsDestroy && activity != null && !activity.isFinishing();
    }

    /**
     * Shows the modal loading dialog; each call must be matched by one {@link #dismissDialog()}
     * or closed with {@link #dismissAllDialog()}.
     */
    protected void showLoadingDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialog()) {
                    return;
                }
                mLoadingCount++;
                // One dialog is reused for the fragment's lifetime, and only the first call builds
                // it.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new Dialog(getActivity());
                    mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mLoadingDialog.setContentView(R.layout.publiclib_dialog_loading);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A back press cancels the dialog; resetting the count to 0 leaves
                            // later dismissDialog calls nothing to undo, since the decrement is
                            // skipped at 0.
                            mLoadingCount = 0;
                        }
                    });
                }
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    /**
     * Closes the loading dialog opened for one request.
     */
    protected void dismissDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The count stops at 0, so extra dismissDialog calls leave it there.
                if (mLoadingCount > 0) {
                    mLoadingCount--;
                }
                if (mLoadingCount == 0 && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes the loading dialog and the open tips of this fragment (success tips close by
     * themselves).
     */
    protected void dismissAllDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mLoadingCount = 0;
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Iterates a copy because each dismiss makes that dialog's dismiss listener remove
                // it from mTipDialogs.
                for (Dialog dialog : new ArrayList<>(mTipDialogs)) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                mTipDialogs.clear();
            }
        });
    }

    private AlertDialog buildTipDialog(String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        // Registered before showing so dismissAllDialog and onDestroy can close it; the caller
        // decides whether it stays registered.
        mTipDialogs.add(dialog);
        return dialog;
    }

    public void showErrorDialog(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialog()) {
                    return;
                }
                // The dismiss listener unregisters the tip however it closes: by button, outside
                // touch, back press or dismissAllDialog.
                final AlertDialog dialog = buildTipDialog(msg);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        mTipDialogs.remove(dialog);
                    }
                });
                dialog.show();
            }
        });
    }

    protected void showSuccessDialog(String msg) {
        showSuccessDialog(msg, null);
    }

    /**
     * Success tip that closes by itself after a moment (or on tap); listener runs when it closes.
     */
    protected void showSuccessDialog(final String msg, final DialogInterface.OnDismissListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialog()) {
                    return;
                }
                final AlertDialog dialog = buildTipDialog(msg);
                // Screens often close right after a success tip: it outlives the screen (left
                // alone by onDestroy) and closes by itself.
                mTipDialogs.remove(dialog);
                // Uses its own main-looper handler rather than getMyHandler, so the auto-close
                // still fires after onDestroy clears the fragment's handler.
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable autoDismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                };
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        mTipDialogs.remove(dialog);
                        // Closing by tap cancels the pending auto-close, and the listener runs
                        // once whichever way the tip closes.
                        handler.removeCallbacks(autoDismiss);
                        if (listener != null) {
                            listener.onDismiss(d);
                        }
                    }
                });
                dialog.show();
                // Auto-closes after SUCCESS_DIALOG_DURATION ms (1.5 s); the isShowing check in
                // autoDismiss covers a tip that was already closed by hand.
                handler.postDelayed(autoDismiss, SUCCESS_DIALOG_DURATION);
            }
        });
    }

    /**
     * Confirm / cancel dialog; onConfirm runs only on confirm. Either button closes it.
     */
    protected void showConfirmDialog(final String msg, final View.OnClickListener onConfirm) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!canShowDialog()) {
                    return;
                }
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(msg)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", null)
                        .create();
                // Tracked like the error tip, so dismissAllDialog and onDestroy close it without
                // running onConfirm.
                mTipDialogs.add(dialog);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        mTipDialogs.remove(dialog);
                    }
                });
                dialog.show();
                // The button exists only after show(), so its listener is replaced here; this
                // bypasses AlertDialog's automatic dismiss, which is why dismiss is called
                // explicitly below.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before onConfirm runs; with a null onConfirm the
                        // button just closes it.
                        dialog.dismiss();
                        if (onConfirm != null) {
                            onConfirm.onClick(v);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set first so any show call from here on is refused by canShowDialog.
        mIsDestroy = true;
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
        }
        // Close the dialogs without their callbacks: the screen is gone.
        for (Dialog dialog : new ArrayList<>(mTipDialogs)) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        mTipDialogs.clear();
        // Reset together with dismissing the loading dialog, so no outstanding request count
        // outlives the screen.
        mLoadingCount = 0;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
