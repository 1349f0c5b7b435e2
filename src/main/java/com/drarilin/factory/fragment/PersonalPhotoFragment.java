/*
 * Lets the user replace their avatar by picking an album image or taking a photo, then compresses
 * the file, uploads it and sends the returned URL to the icon-change request. Both requests go
 * through one PublicPresenter, and their results come back to MyIBaseListener keyed by endpoint
 * path. A successful "/file/upload" starts "/user/modifyIcon". When that also succeeds, the
 * fragment shows the compressed file, writes the new URL into the stored user under "userModel"
 * and sets an OK fragment result. The camera file name travels from onClick to onActivityResult,
 * and imgFile and imgUrl carry state between the two request callbacks.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ImageCompressUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.model.UserModel;
import com.drarilin.publiclib.utils.BaseActivity;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;
import java.util.Date;

import my.function_library.HelperClass.HelperManager;

public class PersonalPhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on to tell a camera shot from an album pick.
     */
    private final int Result_ImageCamera = 1;
    private final int Result_SelectPhotoAlbum = 2;

    QMUITopBar topbar;
    private ImageView iv;
    private UserModel user;

    private PublicPresenter mPublicPresenter;
    private String mImageFileName;//摄像头照的照片名
    /**
     * The compressed file from the last compress callback; the "/user/modifyIcon" success handler
     * reads it to show the new avatar locally.
     */
    private File imgFile;
    /**
     * URL taken from the upload reply; it is copied into user.icon only after the icon change
     * succeeds.
     */
    private String imgUrl = "";
    /**
     * Created in before() for "/file/upload", updated by onFileProgressListener, and dismissed on
     * upload success or error.
     */
    private Dialog mProgressDialog;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_photo, null);
        // The user is rebuilt from the JSON stored under "userModel"; init and the icon-update
        // handler both check it for null before use.
        user=HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""),UserModel.class);
        init(view);
        return view;
    }

    public void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        iv = view.findViewById(R.id.iv);

        view.findViewById(R.id.tv_selectPhotoAlbum).setOnClickListener(this);
        view.findViewById(R.id.tv_imageCamera).setOnClickListener(this);

        // MyIBaseListener is a field initializer, so it is already set when onCreateView runs.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        initTopBar();

        if(user!=null){
            // Shows the current icon URL, with R.mipmap.icon_user passed in both fallback slots.
            HelperManager.getGlideHelper().loadImage(getContext(),user.icon,iv,R.mipmap.icon_user,R.mipmap.icon_user);
        }
    }

    public void initTopBar() {
        //topbar
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle("个人信息").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_selectPhotoAlbum) {
            //相册
            Intent intent = ((BaseActivity) getActivity()).getIntentImage();
            startActivityForResult(intent, Result_SelectPhotoAlbum);
        } else if (id == R.id.tv_imageCamera) {
            //拍照
            mImageFileName = HelperManager.getFormatHelper().dateToString(new Date(), "yyyyMMddHHmmss") + ".jpg";
            // The camera writes into the getSDPath(5) directory under mImageFileName;
            // onActivityResult rebuilds this path from the same two parts.
            Intent intent = ((BaseActivity) getActivity()).getIntentImageCamera(HelperManager.getFileHelper().getSDPath(5), mImageFileName);
            startActivityForResult(intent, Result_ImageCamera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Result_SelectPhotoAlbum:
                if (Activity.RESULT_OK == resultCode) {
                    // A null uri skips the rest of this branch without any message.
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = HelperManager.getFileHelper().getAbsolutePath(getContext(), uri);
                        if (TextUtils.isEmpty(path)) {
                            showErrorDialog("未在相册中找到源图片路径");
                            return;
                        }

                        File file = new File(path);

                        if (file != null && file.exists()) {
                            // The upload starts from the compress callback, so the compressed copy
                            // is sent rather than the source file.
                            ImageCompressUtils.compressImage(getContext(), file, new ImageCompressUtils.OnCompressSuccessListener() {
                                @Override
                                public void onSuccess(File file) {
                                    mPublicPresenter.file_upload("50", file, onFileProgressListener);

                                    // imgFile is set right after the upload is started and is
                                    // needed once "/user/modifyIcon" succeeds.
                                    imgFile = file;
                                }
                            });
                        } else {
                            showErrorDialog("图片不存在，无法压缩");
                        }
                    }
                }
                break;

            case Result_ImageCamera:
                if (Activity.RESULT_OK == resultCode) {
                    File file = new File(HelperManager.getFileHelper().getSDPath(5) + mImageFileName);
                    if (file != null && file.exists()) {
                        // Asks the media scanner to index the new photo so that it shows up in the
                        // gallery.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                        ImageCompressUtils.compressImage(getContext(), file, new ImageCompressUtils.OnCompressSuccessListener() {
                            @Override
                            public void onSuccess(File file) {
                                mPublicPresenter.file_upload("50", file, onFileProgressListener);

                                imgFile = file;
                            }
                        });
                    } else {
                        showErrorDialog("图片不存在，无法压缩");
                    }
                } else {
                    //取消已生成的头像
                    if (!TextUtils.isEmpty(mImageFileName)) {
                        // Any non-OK camera result deletes the file reserved for the shot; the
                        // name is then cleared so that a second cancel deletes nothing.
                        HelperManager.getFileHelper().deleteFile(HelperManager.getFileHelper().getSDPath(5), mImageFileName);
                        mImageFileName = "";
                    }
                }

                break;
        }
    }

    //异步上传进度返回
    PublicPresenter.OnFileProgressListener onFileProgressListener = new PublicPresenter.OnFileProgressListener() {
        @Override
        public void onProgressUpdate(int identifier, long progress, long maxProgress) {
            if (mProgressDialog != null) {
                ProgressBar pb_progress = mProgressDialog.findViewById(R.id.progress);
                // The float division keeps the fraction: progress 512 of maxProgress 2048 gives
                // 0.25 × 100 = 25. A maxProgress of 0 gives NaN or Infinity, which the int cast
                // turns into 0 or Integer.MAX_VALUE.
                pb_progress.setProgress((int) (((float) progress / maxProgress * 100)));
            }
        }
    };

    //BaseeView的监听器
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            switch (method) {
                //文件上传，不显示加载动画
                case "/file/upload":
                    // Uploads show a progress-bar dialog instead of the general loading dialog.
                    mProgressDialog = PublicDialogUtils.showFileProgressDialog(getContext());
                    break;

                default:
                    showLoadingDialog();
                    break;
            }
        }

        @Override
        public void sucess(String method, String data) {
            // Runs for every successful reply; the upload case also dismisses mProgressDialog
            // itself.
            dismissAllDialog();

            switch (method) {
                //上传文件
                case "/file/upload":
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    JSONObject obj_file_upload = JsonResultUtils.parseJson(data);
                    if (obj_file_upload != null) {
                        // The URL is read from data.fileUrl, and the icon change is chained from
                        // here.
                        String url = obj_file_upload.getJSONObject("data").getString("fileUrl");
                        imgUrl = url;

                        mPublicPresenter.user_modifyIcon(url);
                    }
                    break;

                //修改头像
                case "/user/modifyIcon":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // Shows the local compressed file instead of loading the avatar again from
                        // the new URL.
                        iv.setImageDrawable(BitmapDrawable.createFromPath(imgFile.getAbsolutePath()));

                        //刷新用户model的icon
                        // The updated user is written back under the same "userModel" key it was
                        // read from in onCreateView. With no stored user there is nothing to update.
                        if(user!=null){
                            user.icon=imgUrl;
                            HelperManager.getAppConfigHelper().putData("userModel", HelperManager.getEntityHelper().toString(PersonalPhotoFragment.this.user));
                        }

                        // Tells the caller that the icon changed.
                        setFragmentResult(Activity.RESULT_OK, new Intent());
                        // A success message appears only when the reply carries a codeMessage.
                        if (json.get("codeMessage") != null) {
                            showSuccessDialog(json.getString("codeMessage"));
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception e) {
            // An upload failure closes only the progress dialog; other failures close all dialogs.
            switch (method) {
                //文件上传，失败也关闭dialog
                case "/file/upload":
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;

                default:
                    dismissAllDialog();
                    break;
            }
        }
    };
}
