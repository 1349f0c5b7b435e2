/*
 * Base for presenters that pass request lifecycle events (before, success, error) on to a
 * listener. Each event is dropped unless a listener is set and the owning fragment, or the Context
 * when no fragment was given, is still alive. Before success or error is passed on, the stored
 * parameter map is copied onto the listener so the handler can read the request's parameters.
 */
package com.drarilin.factory.presenter;

import android.content.Context;

import com.drarilin.publiclib.utils.BaseFragment;

import java.util.Map;

import my.function_library.HelperClass.HelperManager;

/** 回调仅在fragment或Context未销毁时分发给监听器 */
public abstract class BasePresenter {
    /**
     * When non-null, only this fragment's state decides delivery and the Context is not checked.
     */
    private BaseFragment mBaseFragment;/*防加载数据到已销毁的fragment*/
    private Context mContext;

    private IBaseListener mIBaseListener;
    /**
     * Stays null until setParms is called, and is pushed to the listener only on success and
     * error, not on before.
     */
    private Map<String, String> mParms;

    public BasePresenter(BaseFragment baseFragment, Context context, IBaseListener iBaseListener) {
        this.mBaseFragment = baseFragment;
        this.mContext = context;
        this.mIBaseListener = iBaseListener;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setParms(Map<String, String> parms) {
        this.mParms = parms;
    }

    public IBaseListener getIBaseListener() {
        return mIBaseListener;
    }

    public void setIBaseListener(IBaseListener mIBaseListener) {
        this.mIBaseListener = mIBaseListener;
    }

    public void before(String url) {
        // Delivered when a listener exists and either the fragment is set and not destroyed, or
        // there is no fragment and the Context is not destroyed.
        if (mIBaseListener != null && (mBaseFragment != null && !mBaseFragment.isDestroy() ||
                mBaseFragment == null && !HelperManager.getContextHelper().isDestroyed(mContext))) {
            mIBaseListener.before(url);
        }
    }

    public void sucess(String url, String result) {
        if (mIBaseListener != null && (mBaseFragment != null && !mBaseFragment.isDestroy() ||
                mBaseFragment == null && !HelperManager.getContextHelper().isDestroyed(mContext))) {
            // Parameters go onto the listener first, so the handler sees them inside sucess.
            mIBaseListener.setParms(mParms);
            mIBaseListener.sucess(url, result);
        }
    }

    public void error(String url, Exception e) {
        if (mIBaseListener != null && (mBaseFragment != null && !mBaseFragment.isDestroy() ||
                mBaseFragment == null && !HelperManager.getContextHelper().isDestroyed(mContext))) {
            mIBaseListener.setParms(mParms);
            mIBaseListener.error(url, e);
        }
    }
}
