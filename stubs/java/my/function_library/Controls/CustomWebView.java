// Stand-in for the unserved library my.function_library: a WebView with JavaScript on and its own horizontal progress bar.
package my.function_library.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import my.function_library.HelperClass.Model.CustomWebChromeClient;

/**
 * A WebView with JavaScript and DOM storage on, and a 3 dp horizontal progress bar across its top
 * that is handed to CustomWebChromeClient.
 */
@SuppressWarnings("deprecation")
public class CustomWebView extends WebView {
    private final ProgressBar mProgressBar;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        int height = Math.round(3 * context.getResources().getDisplayMetrics().density);
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new CustomWebChromeClient(mProgressBar));
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
