// Stand-in for the unserved library my.function_library: a WebChromeClient that drives a progress bar and hands file choosing to a listener.
package my.function_library.HelperClass.Model;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import my.function_library.HelperClass.Interface.OnWebFileChooserListener;

public class CustomWebChromeClient extends WebChromeClient {
    private final ProgressBar mProgressBar;
    private OnWebFileChooserListener mOnWebFileChooserListener;

    public CustomWebChromeClient(ProgressBar bar) {
        mProgressBar = bar;
    }

    public void setOnWebFileChooserListener(OnWebFileChooserListener l) {
        mOnWebFileChooserListener = l;
    }

    /** Shows the bar while loading and hides it at 100. */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (mOnWebFileChooserListener != null) {
            return mOnWebFileChooserListener.onShowFileChooser(webView, filePathCallback, params);
        }
        return super.onShowFileChooser(webView, filePathCallback, params);
    }

    /** Called by WebViews before API 21. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mOnWebFileChooserListener != null) {
            mOnWebFileChooserListener.openFileChooser(uploadMsg, acceptType, capture);
        } else {
            uploadMsg.onReceiveValue(null);
        }
    }
}
