/*
 * Shows one workbench entry's web page inside a fragment. init sets up the WebView with a loading
 * cover, an error panel, the top bar and a JavaScript bridge, then loads the entry URL. The
 * navigation callbacks record the first page reached from the entry, and both back handling and
 * back-button visibility compare the current history item against it. Pages with the same scheme,
 * host and port as the entry get a token pushed after each load, and only they can use the bridge
 * methods, which run on the main thread. A page's file-chooser request waits in mUploadMessage
 * until onActivityResult answers it with a compressed camera or album image, or with null. setData
 * must be called before the view is created, because init reads mWorkBench.
 */
package com.drarilin.factory.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarilin.factory.R;
import com.drarilin.factory.activity.H5Activity;
import com.drarilin.factory.activity.TargetActivity;
import com.drarilin.factory.model.MenuItemModel;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.factory.utils.PublicUtils;
import com.drarilin.publiclib.MainActivity;
import com.drarilin.publiclib.utils.BaseActivity;
import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.BaseFragment;
import com.drarilin.publiclib.utils.ImageCompressUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.File;
import java.net.URI;
import java.util.Date;

import my.function_library.Controls.CustomWebView;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Interface.OnWebFileChooserListener;
import my.function_library.HelperClass.Model.CustomWebChromeClient;
import my.function_library.HelperClass.Model.LogUtils;

public class H5Fragment extends BaseFragment {
    private QMUITopBar topbar;              //标题栏
    private CustomWebView webview;          //显示内容
    private LinearLayout ll_layout;         //加载背景
    private LinearLayout ll_state;          //加载控件
    private ImageView iv_logo;
    private ImageView iv_loading;           //加载图片
    private TextView tv_name;
    private LinearLayout ll_error;
    private ImageView iv_reload;
    private QMUIAlphaImageButton mLeftButton;//返回键

    private Dialog mDialogSelect;                                           //选择窗口
    /**
     * Raw type because it holds either a ValueCallback<Uri[]> (mMethod 1) or a ValueCallback<Uri>
     * (mMethod 0); it must be answered once and then set to null.
     */
    private ValueCallback mUploadMessage;                                   //选择图片返回值
    /**
     * Holds only the file name; onActivityResult joins it to getSDPath(5) to find the photo, and
     * clears it after deleting a cancelled shot.
     */
    private String mImageFileName;                                          //图片路径
    /**
     * Is -1 while the picker sheet is open and nothing has been chosen, 0 for camera and 1 for
     * album; the dismiss listener treats -1 as a cancel.
     */
    private int type=0;                                                     //选择图片方式
    private int mMethod=-1;                                                 //文件选择回调方式
    /**
     * Request codes passed to startActivityForResult and matched by the switch in
     * onActivityResult.
     */
    private final int Result_ImageCamera=1;
    private final int Result_SelectPhotoAlbum=2;
    private final int Result_FaceLivenessExpActivity=3;
    private final int Result_FaceLivenessExpActivity_CHECKFACE=4;
    private WorkBenchModel mWorkBench;                                      //菜单数据
    /**
     * Set to the first http(s) URL that reaches shouldOverrideUrlLoading while the history is
     * still empty; onBackPressed and onReceivedTitle treat it as the bottom of the page's own
     * history.
     */
    private String mFirstUrl;
    /**
     * Last title that matched the current history item; shown when the loading cover hides and the
     * top bar is still empty.
     */
    private String mTitle;
    private String mFaceJsMethod;                                           //人脸对比后执行的js方法
    /**
     * Returned by canDragBack, so swipe-back stays off unless setCanDragBack(true) is called.
     */
    private boolean mCanDragBack=false;
    /**
     * Set by a main-frame load error so that reaching 100% progress does not hide the error panel;
     * only the reload click clears it.
     */
    private boolean mUrlError=false;

    @Override
    protected View onCreateView() {
        //设置无布局遮盖
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflated with no parent; all views are looked up before init, which reads mWorkBench, so
        // setData has to come first.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_h5, null);

        topbar = root.findViewById(R.id.topbar);
        webview=root.findViewById(R.id.webview);
        ll_layout=root.findViewById(R.id.ll_layout);
        ll_state=root.findViewById(R.id.ll_state);
        iv_logo=root.findViewById(R.id.iv_logo);
        iv_loading=root.findViewById(R.id.iv_loading);
        tv_name=root.findViewById(R.id.tv_name);
        iv_reload=root.findViewById(R.id.iv_reload);
        ll_error=root.findViewById(R.id.ll_error);
        iv_reload.setOnClickListener(iv_reloadClick);

        //初始化
        init();
        return root;
    }

    View.OnClickListener iv_reloadClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is cleared before reloading, so onProgressChanged hides the error panel at
            // 100% unless a new main-frame error sets it again.
            mUrlError=false;
            webview.reload();
        }
    };

    @SuppressLint("JavascriptInterface")
    public void init() {
        // Each init starts with the loading cover shown and the error panel hidden;
        // onProgressChanged removes the cover once loading is complete.
        ll_state.setVisibility(View.VISIBLE);
        ll_error.setVisibility(View.GONE);
        // The top bar is built before the URL check, so its buttons exist even when only the error
        // dialog is shown.
        initTopBar();
        if(mWorkBench!=null&&!TextUtils.isEmpty(mWorkBench.interUrl)){
            //设置点击背景色
            if(TextUtils.isEmpty(mWorkBench.headColor)){
                ll_layout.setBackgroundResource(R.color.white);
            }else{
                // headColor must be in a form Color.parseColor accepts, such as "#RRGGBB"; any
                // other string throws IllegalArgumentException here.
                ll_layout.setBackgroundColor(Color.parseColor(mWorkBench.headColor));
            }
            iv_logo.setImageResource(R.mipmap.icon_image_error);
            // The error image set just above stays until the loader replaces it with the loading
            // placeholder and then the picture.
            HelperManager.getGlideHelper().loadImage(getContext(),mWorkBench.picUrl, iv_logo, R.mipmap.icon_image_loading,R.mipmap.icon_image_error,false,0);
            tv_name.setText(mWorkBench.name);
            Glide.with(getContext()).load(R.mipmap.icon_loading).into(iv_loading);
            // The progress bar belongs to CustomWebView and is handed to CustomWebChromeClient
            // below.
            webview.getProgressBar().setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));
            //内置浏览器
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //非http链接交给系统打开，并记录首个网页地址（入口地址在尚无历史时重定向到的网页）
                    try {
                        // A scheme such as "tel:" or "mailto:" goes to ACTION_VIEW; if no app
                        // handles it, startActivity throws, the catch returns false, and the
                        // WebView handles the URL itself.
                        if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            // Example: the entry page sends the user to a login URL before any
                            // history exists, so that URL becomes mFirstUrl; navigations after the
                            // first committed page never change it.
                            if(TextUtils.isEmpty(mFirstUrl)&&view.copyBackForwardList().getSize()==0){
                                mFirstUrl=url;
                            }
                            // The URL is loaded here and true is returned, so every http(s)
                            // navigation passes through this method.
                            view.loadUrl(url);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A token is sent after every finished page; setWebInitView drops it for pages
                    // from other origins.
                    setWebInitView();
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    //仅网页本身加载失败时显示错误页，图片等子资源失败不影响
                    if(!request.isForMainFrame()){
                        return;
                    }
                    // The flag keeps the error panel up past 100% progress; the title is cleared
                    // and the loading cover is replaced by the error panel.
                    mUrlError=true;
                    topbar.setTitle("");
                    ll_state.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                    iv_reload.setTag(request.getUrl().toString());
                }
            });
            CustomWebChromeClient webChromeClient=new CustomWebChromeClient(webview.getProgressBar()){
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The parent is called first so it can handle the progress bar it was given.
                    super.onProgressChanged(view, newProgress);
                    // At 100% the error panel hides unless a main-frame error was flagged. The
                    // cover hides only once, and mTitle fills the top bar if it is still empty,
                    // because onReceivedTitle does not set the title while the cover is visible.
                    if(newProgress>=100){
                        if(!mUrlError){
                            ll_error.setVisibility(View.GONE);
                        }
                        if(ll_state.getVisibility()==View.VISIBLE){
                            ll_state.setVisibility(View.GONE);
                            if(TextUtils.isEmpty(topbar.getTitle())){
                                topbar.setTitle(mTitle);
                            }
                        }
                    }
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Titles are acted on only when they match the current history item's title;
                    // others are ignored.
                    String currentTitle=webview.copyBackForwardList().getCurrentItem().getTitle();
                    if(title.equals(currentTitle)){
                        if(ll_state.getVisibility()!=View.VISIBLE&&ll_error.getVisibility()!=View.VISIBLE){
                            topbar.setTitle(currentTitle);
                        }
                        // mTitle is stored even while the cover or the error panel is visible, so
                        // it can be shown later.
                        mTitle=currentTitle;
                    }
                    String currentOriginalUrl=webview.copyBackForwardList().getCurrentItem().getOriginalUrl();
                    // Back is shown only when the WebView can go back and the current page is not
                    // mFirstUrl, which matches onBackPressed. Example: entry, then A (mFirstUrl),
                    // then B shows Back on B and hides it on A.
                    if(webview.canGoBack()&&(TextUtils.isEmpty(mFirstUrl)||!currentOriginalUrl.equals(mFirstUrl))){
                        mLeftButton.setVisibility(View.VISIBLE);
                    }else{
                        mLeftButton.setVisibility(View.GONE);
                    }
                }
            };
            // Both chooser paths go to openFileChooser: onShowFileChooser passes method 1 (expects
            // Uri[]), the older openFileChooser form passes 0 (expects a single Uri). Returning
            // true means the callback will be answered later.
            webChromeClient.setOnWebFileChooserListener(new OnWebFileChooserListener() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    H5Fragment.this.openFileChooser(filePathCallback, 1);
                    return true;
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    H5Fragment.this.openFileChooser(uploadMsg, 0);
                }
            });
            webview.setWebChromeClient(webChromeClient);
            //网页设置
            webview.getSettings().setLoadWithOverviewMode(true);
            // LOAD_NO_CACHE fetches every resource from the network and ignores cached copies.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            //注册js接口
            webview.addJavascriptInterface(new WebObject(), "discover");
            // shouldOverrideUrlLoading is not called for this loadUrl, so the entry URL itself
            // never becomes mFirstUrl.
            webview.loadUrl(mWorkBench.interUrl);
        }else {
            showErrorDialog("未传入url");
        }
    }

    public void initTopBar() {
        topbar.setTitle("").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Zero alpha makes the top bar background fully transparent.
        topbar.setBackgroundAlpha(0);
        // The back button stays hidden until onReceivedTitle finds history to go back to.
        mLeftButton=topbar.addLeftBackImageButton();
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLeftButton.setVisibility(View.GONE);

        View view=LayoutInflater.from(getActivity()).inflate(R.layout.menu_h5, null);
        topbar.addRightView(view,2);
        view.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicDialogUtils.showMenuDialog(getContext(), mWorkBench.menu, new PublicDialogUtils.OnMenuResultListener() {
                    @Override
                    public void result(MenuItemModel item) {
                        //菜单页面（地址相对于小程序入口）在当前网页中打开
                        if (item != null && !TextUtils.isEmpty(item.interUrl)) {
                            // The item URL is resolved against the entry URL. For example, an
                            // entry path "/app/index.html" with item "page/list.html" gives
                            // "/app/page/list.html" on the same host, and "/x" gives "/x".
                            // URI.create throws on characters that are illegal in a URI.
                            webview.loadUrl(URI.create(mWorkBench.interUrl).resolve(item.interUrl).toString());
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.iv_min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupension();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    //初始化传递信息
    public void setData(WorkBenchModel workBench) {
        // Only the reference is stored; init, the menu button and showSupension read it later.
        mWorkBench=workBench;
    }

    /**
     * Requires the logo drawable to be a BitmapDrawable and the host to be H5Activity. The bitmap
     * is stored on the model for the floating window to use.
     */
    public void showSupension(){
        //保存图标后显示悬浮窗
        mWorkBench.bitmap=((BitmapDrawable)iv_logo.getDrawable()).getBitmap();
        ((H5Activity) getActivity()).showSuspension();
    }

    //设置网页初始化工作
    private void setWebInitView(){
        //仅向与入口地址同源的网页发送token
        if(!isWorkBenchOrigin(webview.getUrl())){
            return;
        }
        //发送token
        String token=HelperManager.getAppConfigHelper().getDataString("token", "")+"."+HelperManager.getAppConfigHelper().getDataString("requestCode", "");
        // Calls the page's global sendToken with the value in single quotes; whatever the page
        // returns is only logged.
        webview.evaluateJavascript("javascript:sendToken('"+token+"')",new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.d("debug", "setWebInitView:"+value);
            }
        });
    }

    //判断网页地址是否与入口地址同源
    private boolean isWorkBenchOrigin(String url){
        // Returns false when there is no entry, no entry URL or no current URL.
        if(mWorkBench==null||TextUtils.isEmpty(mWorkBench.interUrl)||TextUtils.isEmpty(url)){
            return false;
        }
        Uri base=Uri.parse(mWorkBench.interUrl);
        Uri current=Uri.parse(url);
        return base.getScheme()!=null&&base.getScheme().equalsIgnoreCase(current.getScheme())
                &&base.getHost()!=null&&base.getHost().equalsIgnoreCase(current.getHost())
                &&base.getPort()==current.getPort();
    }

    //重写浏览器的文件选择器
    protected void openFileChooser(ValueCallback uploadMsg, int method) {
        // A null callback is ignored. Otherwise the callback and its shape are stored, and type is
        // reset to -1 before the sheet appears.
        if (uploadMsg!=null) {
            mUploadMessage=uploadMsg;
            mMethod=method;
            type=-1;
            mDialogSelect=PublicDialogUtils.showPictureDialog(getContext(), new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                    // The "takePicture" tag picks the camera; any other tag opens the album.
                    if ("takePicture".equals(tag)) {
                        type=0;
                        //拍照
                        mImageFileName = HelperManager.getFormatHelper().dateToString(new Date(), "yyyyMMddHHmmss")+".jpg";//创建图片名称 拍照所用
                        Intent intent = ((BaseActivity)getActivity()).getIntentImageCamera(HelperManager.getFileHelper().getSDPath(5), mImageFileName);
                        startActivityForResult(intent, Result_ImageCamera);
                    } else {
                        type=1;
                        //选择照片
                        Intent intent = ((BaseActivity)getActivity()).getIntentImage();
                        startActivityForResult(intent, Result_SelectPhotoAlbum);
                    }
                    // type is already 0 or 1 when this dismisses, so the dismiss listener leaves
                    // the callback for onActivityResult to answer.
                    dialog.dismiss();
                }
            });
            //dialog消失后执行
            mDialogSelect.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //未选择方式时关闭返回值
                    if(mUploadMessage!=null&&type==-1){
                        closeUploadMessage();
                    }
                }
            });
            mDialogSelect.show();
        }
    }

    //关闭返回值
    public void closeUploadMessage(){
        // Answering null tells the WebView the choice was cancelled; clearing the field makes sure
        // it is answered only once.
        if(mUploadMessage!=null){
            mUploadMessage.onReceiveValue(null);
            mUploadMessage=null;
        }
    }

    //选择照片返回值
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case Result_ImageCamera:
                //直接执行压缩
                if (Activity.RESULT_OK==resultCode){
                    // The path is rebuilt from the same getSDPath(5) folder used when the camera
                    // intent was made.
                    File photoFile=new File(HelperManager.getFileHelper().getSDPath(5)+mImageFileName);
                    if(photoFile!=null&& photoFile.exists()){
                        // The media scanner broadcast makes the new photo visible to gallery apps.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(photoFile)));
                        ImageCompressUtils.compressImage(getContext(), photoFile, new ImageCompressUtils.OnCompressSuccessListener() {
                            @Override
                            public void onSuccess(File file) {
                                // The compressed file is turned into a Uri by the file helper and
                                // wrapped in an array or passed alone, depending on mMethod.
                                Uri uri= HelperManager.getFileHelper().getUriForFile(getContext(), file);
                                if(mMethod==1){
                                    mUploadMessage.onReceiveValue(new Uri[]{uri});
                                }else{
                                    mUploadMessage.onReceiveValue(uri);
                                }
                                mUploadMessage=null;
                            }
                        }, true);
                    }else{
                        showErrorDialog("图片不存在，无法压缩");
                        closeUploadMessage();
                    }
                }else{
                    //删除保存的照片
                    if(!TextUtils.isEmpty(mImageFileName)){
                        HelperManager.getFileHelper().deleteFile(HelperManager.getFileHelper().getSDPath(5), mImageFileName);
                        mImageFileName="";
                    }
                    closeUploadMessage();
                }
                break;
            case Result_SelectPhotoAlbum:
                if (Activity.RESULT_OK==resultCode) {
                    Uri uri=data.getData();
                    if(uri!=null){
                        // The helper maps the content Uri to a filesystem path; an empty result
                        // means the source file could not be found.
                        String imagePath=HelperManager.getFileHelper().getAbsolutePath(getContext(), uri);
                        if(TextUtils.isEmpty(imagePath)){
                            closeUploadMessage();
                            showErrorDialog("未在相册中找到源图片路径");
                        }else{
                            File file=new File(imagePath);
                            if(file!=null&&file.exists()){
                                ImageCompressUtils.compressImage(getContext(), file, new ImageCompressUtils.OnCompressSuccessListener() {
                                    @Override
                                    public void onSuccess(File file) {
                                        Uri uri= HelperManager.getFileHelper().getUriForFile(getContext(), file);
                                        if(mMethod==1){
                                            mUploadMessage.onReceiveValue(new Uri[]{uri});
                                        }else{
                                            mUploadMessage.onReceiveValue(uri);
                                        }
                                        mUploadMessage=null;

                                    }
                                }, false);
                            }else{
                                showErrorDialog("图片不存在，无法压缩");
                                closeUploadMessage();
                            }
                        }
                    }else{
                        closeUploadMessage();
                    }
                }else{
                    closeUploadMessage();
                }
                break;
            // resultCode is not checked here; after enrollment the page always gets '0'.
            case Result_FaceLivenessExpActivity:    //人脸信息不全
                if(!TextUtils.isEmpty(mFaceJsMethod)){
                    // The stored name is called with a quoted flag; for example, successMethod
                    // "onFace" runs onFace('0').
                    webview.evaluateJavascript("javascript:"+mFaceJsMethod+"('0')",new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                break;
            case Result_FaceLivenessExpActivity_CHECKFACE:  //开始对比数据
                // '1' is sent only when verification returns RESULT_OK; any other result sends
                // '0'.
                if (Activity.RESULT_OK==resultCode) {
                    //返回验证成功
                    if(!TextUtils.isEmpty(mFaceJsMethod)){
                        webview.evaluateJavascript("javascript:"+mFaceJsMethod+"('1')",new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }else{
                    if(!TextUtils.isEmpty(mFaceJsMethod)){
                        webview.evaluateJavascript("javascript:"+mFaceJsMethod+"('0')",new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        //恢复软键盘出现时补充控件
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // webview is only assigned in onCreateView, so it can still be null here.
        if(webview!=null){
            webview.clearCache(true); //清除缓存
            webview.clearHistory(); //清除历史
            webview.clearView();    //清空内核的所有缓冲
            webview.removeAllViews();//清空所有的视图内容
            webview.destroy();
        }
        // The parent is destroyed only after the WebView has been torn down.
        super.onDestroy();
    }

    /**
     * Always returns true.
     */
    public boolean isBackPressed() {
        return true;
    }

    //任务栏返回
    public void onBackPressed() {
        // The fragment closes when there is nothing to go back to, no current item, or the current
        // page is mFirstUrl; otherwise the WebView goes back one step. Example: entry, then A
        // (mFirstUrl), then B: Back on B returns to A, and Back on A closes.
        WebHistoryItem item=webview.copyBackForwardList().getCurrentItem();
        if(!webview.canGoBack()||item==null||item.getOriginalUrl().equals(mFirstUrl)){
            popBackStack();
        }else{
            webview.goBack();
        }
    }

    //设置跳转类型
    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        //屏蔽原有的悬浮窗动画，下落方式
        return new QMUIFragment.TransitionConfig(R.anim.h5_fragment, R.anim.h5_fragment,
                R.anim.h5_slide_in_top, R.anim.h5_slide_out_bottom);
    }

    //设置为true表示兼容对应的滑动效果
    public void setCanDragBack(boolean canDragBack) {
        mCanDragBack=canDragBack;
    }

    @Override
    protected boolean canDragBack() {
        // Returns whatever setCanDragBack last stored.
        return mCanDragBack;
    }

    //js接口在JavaBridge线程调用，均转到主线程执行，且只答复与入口地址同源的网页
    public class WebObject {
        @JavascriptInterface
        public void applyToken() {
            // The page can ask for the token again; the origin check is done inside
            // setWebInitView.
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    //发送token
                    setWebInitView();
                }
            });
        }

        @JavascriptInterface
        public void faceCompare(final String successMethod) {
            // Work is posted to the fragment's handler because bridge calls arrive off the main
            // thread, and the WebView and the dialogs need the main thread.
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(!isWorkBenchOrigin(webview.getUrl())){
                        return;
                    }
                    //人脸识别
                    mFaceJsMethod=successMethod;
                    String record=HelperManager.getAppConfigHelper().getDataString("faceRecognition", "0");
                    // A stored "0", or no stored value, means no face is on record, so a prompt to
                    // enroll is shown; any other value goes straight to verification.
                    if("0".equals(record)){
                        //提示未录入人脸信息
                        Dialog customDialog = HelperManager.getDialogHelper().getCustomDialog(getContext(), "", "", false, R.layout.dialog_face_msg);
                        customDialog.show();
                        // The dialog cannot be cancelled, so it closes only through the OK button,
                        // which starts enrollment.
                        customDialog.setCancelable(false);
                        TextView tv_content = customDialog.findViewById(R.id.tv_content);
                        TextView ok = customDialog.findViewById(R.id.ok);
                        tv_content.setText("未录入人脸识别信息");
                        ok.setText("现在去录入");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent= PublicUtils.startFaceActivity(getActivity(),"faceInput");
                                startActivityForResult(intent, Result_FaceLivenessExpActivity);
                                customDialog.dismiss();
                            }
                        });
                    }else{
                        //人脸验证
                        Intent intent= PublicUtils.startFaceActivity(getActivity(),"faceVerification");
                        startActivityForResult(intent, Result_FaceLivenessExpActivity_CHECKFACE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    //关闭当前页面
                    if(isWorkBenchOrigin(webview.getUrl())){
                        popBackStack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void callAndroidLogin() {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(!isWorkBenchOrigin(webview.getUrl())){
                        return;
                    }
                    //跳转首页
                    getMyHandler().removeCallbacksAndMessages(null);
                    //清除应用资源
                    BaseApplication.clearAppResources();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MainActivity.class);
                    startActivity(intent);
                    // Starting MainActivity and then finishing the host activity makes the main
                    // screen replace this one.
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void picturePreview(final String imageList,final int position) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    //图片预览
                    if(isWorkBenchOrigin(webview.getUrl())&&!TextUtils.isEmpty(imageList)){
                        // For example, "a.jpg,b.jpg" with position 1 previews b.jpg; an index
                        // outside the array does nothing, and split drops trailing empty parts.
                        String[] images=imageList.split(",");
                        if(position<images.length&&position>=0){
                            Intent intent=new Intent();
                            intent.putExtra(TargetActivity.TYPE, TargetActivity.TYPE_PICTURE_PREVIEW);
                            // The string array is turned into a list and then into a single string
                            // by the entity helper before it goes into the intent.
                            intent.putExtra("imageList", HelperManager.getEntityHelper().toString(HelperManager.getFormatHelper().toList(images)));
                            intent.putExtra("index", position);
                            intent.setClass(getContext(), TargetActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void export(final String url) {
            getMyHandler().post(new Runnable() {
                @Override
                public void run() {
                    //跳转外链接
                    if(isWorkBenchOrigin(webview.getUrl())&&!TextUtils.isEmpty(url)){
                        // Only non-empty URLs requested by same-origin pages are passed to the
                        // start helper, together with the host activity.
                        HelperManager.getStartContentHelper().startUrl(url, getActivity());
                    }
                }
            });
        }
    }
}
