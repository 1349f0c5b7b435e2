/*
 * Shows the labels of one abnormal item as cards, lets the user set or change each label and
 * attach pictures, then submits it all as one deal request. setData must run before the view is
 * built, because init reads the exception id only once. With an empty id only an error dialog
 * shows; otherwise the label page is requested and the content and action areas stay hidden until
 * it arrives. Every request goes through mPublicPresenter and comes back to MyIBaseListener, which
 * builds one card and list per group and adds uploaded pictures to qmui_fl and imgs. The submit
 * handler later reads mGroupList and imgs to build the request.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drarilin.factory.R;
import com.drarilin.factory.model.ExceptionHandleModel;
import com.drarilin.factory.model.ExceptionLabelDetailsOptionModel;
import com.drarilin.factory.model.ExceptionLabelModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ImageCompressUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseActivity;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

// 处理异常
public class HandleExceptionFragment extends BaseFragment {
    QMUITopBar topbar;
    private ImageView iv_upload;
    private QMUIFloatLayout qmui_fl;
    private TextView tv_submit;
    private LinearLayout ll_content;
    private NestedScrollView nsv_content;
    private TextView tv_sub;
    private QMUILinearLayout ll_caozuo;

    /**
     * Camera file name chosen just before the camera starts; onActivityResult rebuilds the photo
     * path from it, and it is cleared only when a capture comes back without RESULT_OK.
     */
    private String mImageFileName;
    /**
     * Built with MyIBaseListener, so each request started through it reports before, success and
     * error to that one listener.
     */
    private PublicPresenter mPublicPresenter;
    /**
     * Upload progress dialog, created when a /file/upload request begins and dismissed on its
     * success or error; onFileProgressListener moves its progress bar.
     */
    private Dialog mProgressDialog;
    /**
     * Label groups parsed from the last label page, read again by the submit handler to build
     * labelContents; stays null until that page succeeds.
     */
    private LinkedList<GroupModel> mGroupList;


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int Result_ImageCamera = 1, Result_SelectPhotoAlbum = 2;
    /**
     * URLs of uploaded pictures, appended in the same order their thumbnails are inserted; sent as
     * the request's images, and an entry is removed at the index of the thumbnail tapped.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Stays empty until setData runs; init treats an empty id as an error and sets up nothing
     * else.
     */
    private String mExceptionId = "";
    private String mOperatorCreate = "";

    /**
     * MyIBaseListener is a field initializer, so it already exists when the presenter is built
     * here, before init can start the first request.
     */
    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_handleexception, null);
        topbar = view.findViewById(R.id.topbar);
        iv_upload = view.findViewById(R.id.iv_upload);
        qmui_fl = view.findViewById(R.id.qmui_fl);
        tv_submit = view.findViewById(R.id.tv_submit);
        ll_content = view.findViewById(R.id.ll_content);
        nsv_content = view.findViewById(R.id.nsv_content);
        ll_caozuo = view.findViewById(R.id.ll_caozuo);

        // The presenter must exist before init, which requests the label page straight away.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        init(view);
        return view;
    }

    /**
     * 传入数据
     */
    public void setData(String exceptionId, String operatorCreate) {
        // Only takes effect if called before the view is created, since init reads mExceptionId
        // once while building the view.
        mExceptionId = exceptionId;
        mOperatorCreate = operatorCreate;
    }

    /**
     * With an empty id no click handlers are set, so the upload and submit views do nothing and
     * only the error dialog appears.
     */
    public void init(View view) {
        initTopBar();

        // Both areas become visible only in the label-page success branch, so a failed or
        // unparsable reply keeps them hidden.
        nsv_content.setVisibility(View.GONE);
        ll_caozuo.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mExceptionId)) {
            showErrorDialog("异常详情id不能为空");
        } else {
            iv_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPictureDialog();
                }
            });

            // Builds the request from the state at tap time, so label edits and pictures added or
            // removed after the page loaded are included.
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 组装参数
                    ExceptionHandleModel exception = new ExceptionHandleModel();
                    exception.id = mExceptionId;
                    exception.description = "";
                    exception.flowType = 20;

                    // The list is assigned and serialized within this tap, so it holds every
                    // upload and removal made up to now.
                    exception.images = imgs;

                    // Flattens all groups into one list; a group whose list is null adds nothing,
                    // and if the page never loaded the list stays empty.
                    List<ExceptionLabelModel> labelContents = new ArrayList<>();
                    if (mGroupList != null) {
                        for (int i = 0; i < mGroupList.size(); i++) {
                            if (mGroupList.get(i).list != null) {
                                labelContents.addAll(mGroupList.get(i).list);
                            }
                        }
                    }
                    exception.labelContents = labelContents;

                    // Serialized with the entity helper; the presenter reports the outcome through
                    // MyIBaseListener, whose success path sets the fragment result and closes the
                    // screen.
                    String json = HelperManager.getEntityHelper().toString(exception);

                    mPublicPresenter.abnormalReminder_deal(json);
                }
            });

            // 查询异常项
            mPublicPresenter.abnormalReminder_getLabelPage(mExceptionId);
        }
    }

    private void showPictureDialog() {
        // Both choices start an activity for result, and onActivityResult compresses and uploads
        // whichever picture comes back.
        PublicDialogUtils.showPictureDialog(getContext(), new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                if ("takePicture".equals(tag)) {
                    // The yyyyMMddHHmmss pattern gives fourteen digits, so two shots within the
                    // same second get the same name; the field keeps it for onActivityResult.
                    mImageFileName = HelperManager.getFormatHelper().dateToString(new Date(), "yyyyMMddHHmmss") + ".jpg";
                    Intent intent = ((BaseActivity) getActivity()).getIntentImageCamera(HelperManager.getFileHelper().getSDPath(5), mImageFileName);
                    startActivityForResult(intent, Result_ImageCamera);
                } else {
                    // Any tag other than takePicture opens the gallery pick.
                    Intent intent = ((BaseActivity) getActivity()).getIntentImage();
                    startActivityForResult(intent, Result_SelectPhotoAlbum);
                }
                dialog.dismiss();
            }
        });
    }

    public void initTopBar() {
        topbar.setTitle("处理异常").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // The back button pops this fragment without sending anything or setting a result.
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * 添加父布局
     *
     * @return
     */
    private QMUILinearLayout addParentLayout(LinearLayout ll_content) {
        // Builds one white card with rounded corners and shadow for a label group, padded 10, 20,
        // 20, 0 (left, top, right, bottom) after px conversion, and appends it to the end of
        // ll_content.
        QMUILinearLayout parentLayout = new QMUILinearLayout(getContext());
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(llParams);
        parentLayout.setShadowAlpha(0.5f);
        parentLayout.setShadowElevation(HelperManager.getDensityUtil().parsePx(3));
        parentLayout.setRadius(HelperManager.getDensityUtil().parsePx(5));
        parentLayout.setBackgroundResource(R.color.white);
        parentLayout.setPadding(HelperManager.getDensityUtil().parsePx(10), HelperManager.getDensityUtil().parsePx(20), HelperManager.getDensityUtil().parsePx(20), 0);
        ll_content.addView(parentLayout);

        // The cast holds because the card already carries the LinearLayout params from llParams;
        // the 15, 5, 15, 5 margins are then set on those same params.
        LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        marginParams.setMargins(HelperManager.getDensityUtil().parsePx(15), HelperManager.getDensityUtil().parsePx(5), HelperManager.getDensityUtil().parsePx(15), HelperManager.getDensityUtil().parsePx(5));
        parentLayout.setLayoutParams(marginParams);

        return parentLayout;
    }

    /**
     * 添加异常项列表
     *
     * @return
     */
    private RecyclerView addProblem(ViewGroup parentLayout) {
        // Each card gets its own RecyclerView and MyProblemAdapter; the caller gets the adapter
        // back through getAdapter to load that group's labels.
        RecyclerView recyclerView = new RecyclerView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(lp);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        MyProblemAdapter adapter = new MyProblemAdapter();
        recyclerView.setAdapter(adapter);

        // Nested scrolling is turned off so the list moves with the outer NestedScrollView rather
        // than scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        parentLayout.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches compress the picture first and upload only the compressed file; the
        // upload's progress and result then go through MyIBaseListener.
        switch (requestCode) {
            case Result_ImageCamera: {
                if (Activity.RESULT_OK == resultCode) {
                    // Path rebuilt from the same directory and the name picked before the camera
                    // opened.
                    File imageFile = new File(HelperManager.getFileHelper().getSDPath(5) + mImageFileName);
                    // 更新多媒体数据库
                    if (imageFile != null && imageFile.exists()) {
                        // The broadcast tells the media scanner about the new photo so it shows up
                        // among the device's pictures.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                        // 去上传图片并且压缩
                        ImageCompressUtils.compressImage(getContext(), imageFile, new ImageCompressUtils.OnCompressSuccessListener() {
                            @Override
                            public void onSuccess(File targetFile) {
                                // The upload starts only from the compression success callback.
                                mPublicPresenter.file_upload("50", targetFile, onFileProgressListener);
                            }
                        });
                    } else {
                        showErrorDialog("图片不存在，无法压缩");
                    }
                } else {
                    // A capture that returns without RESULT_OK deletes the file reserved for it,
                    // if a name was set, and clears the name.
                    if (!TextUtils.isEmpty(mImageFileName)) {
                        HelperManager.getFileHelper().deleteFile(HelperManager.getFileHelper().getSDPath(5), mImageFileName);
                        mImageFileName = "";
                    }
                }
                break;
            }
            case Result_SelectPhotoAlbum: {
                if (Activity.RESULT_OK == resultCode) {
                    // A null Uri ends here without any message.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Turns the gallery Uri into a file path; an empty path shows an error
                        // instead of uploading.
                        String imagePath = HelperManager.getFileHelper().getAbsolutePath(getContext(), selectedImage);
                        if (!TextUtils.isEmpty(imagePath)) {
                            File imageFile = new File(imagePath);
                            if (imageFile != null && imageFile.exists()) {
                                // 去上传图片并且压缩
                                ImageCompressUtils.compressImage(getContext(), imageFile, new ImageCompressUtils.OnCompressSuccessListener() {
                                    @Override
                                    public void onSuccess(File targetFile) {
                                        mPublicPresenter.file_upload("50", targetFile, onFileProgressListener);
                                    }
                                });
                            } else {
                                showErrorDialog("图片不存在，无法压缩");
                            }
                        } else {
                            showErrorDialog("未在相册中找到源图片路径");
                        }
                    }
                }
                break;
            }
        }
    }

    private void flSize() {
        // Hides the upload button once the float layout holds four or more children, for example
        // three thumbnails plus the child they are inserted before; deleting a thumbnail shows it
        // again.
        if (qmui_fl.getChildCount() >= 4) {
            iv_upload.setVisibility(View.GONE);
        } else {
            iv_upload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Percent from bytes: current 512 of total 2048 gives 512 / 2048.0 = 0.25, times 100 = 25.
     * Dividing in float before the int cast keeps the fraction from becoming 0, and updates are
     * skipped when no progress dialog exists.
     */
    PublicPresenter.OnFileProgressListener onFileProgressListener = new PublicPresenter.OnFileProgressListener() {
        @Override
        public void onProgressUpdate(int index, long current, long total) {
            if (mProgressDialog != null) {
                ProgressBar progressBar = mProgressDialog.findViewById(R.id.progress);
                progressBar.setProgress((int) (current / (float) total * 100));
            }
        }
    };

    /**
     * One callback for every request this fragment makes, chosen by requestType; uploads use their
     * own progress dialog, every other request the shared loading dialog, and success and error
     * close the matching one.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String requestType) {
            switch (requestType) {
                case "/file/upload": {
                    mProgressDialog = PublicDialogUtils.showFileProgressDialog(getContext());
                    break;
                }
                default: {
                    showLoadingDialog();
                    break;
                }
            }
        }

        @Override
        public void sucess(String requestType, String resultJson) {
            switch (requestType) {
                case "/file/upload": {
                    // The dialog closes before parsing, so it goes away even when the reply gives
                    // no usable result.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    JSONObject result = JsonResultUtils.parseJson(resultJson);
                    if (result != null) {
                        // Only a non-empty fileUrl produces a thumbnail and an imgs entry; an
                        // empty one is dropped without a message.
                        String fileUrl = result.getJSONObject("data").getString("fileUrl");
                        if (!TextUtils.isEmpty(fileUrl)) {
                            final ImageView imageView = new ImageView(getContext());
                            // 插入到最后一个子视图之前
                            qmui_fl.addView(imageView, qmui_fl.getChildCount() - 1);

                            // Thumbnails and imgs both grow at their ends here, and the delete
                            // click relies on the two staying in the same order.
                            imgs.add(fileUrl);
                            flSize();

                            // getLayoutParams is non-null only because addView has already given
                            // the view default params; reading them before addView would return
                            // null.
                            ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
                            // Thumbnails are 80 px-converted units square, the same size passed to
                            // the bitmap load below.
                            int size = HelperManager.getDensityUtil().parsePx(80);
                            imgParams.height = size;
                            imgParams.width = size;
                            imageView.setLayoutParams(imgParams);

                            // The loaded picture becomes the view's background, while the load
                            // below puts the delete icon in the foreground, so each thumbnail
                            // shows the photo with the icon over it.
                            HelperManager.getGlideHelper().loadImage(Glide.with(getContext()).asBitmap().load(fileUrl), new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Drawable drawable = new BitmapDrawable(resource);
                                    imageView.setBackground(drawable);
                                }

                            }, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, true, 4, size, size);

                            HelperManager.getGlideHelper().loadImage(Glide.with(getContext()).load(getResources().getDrawable(R.mipmap.img_delete)), imageView, R.mipmap.img_delete, R.mipmap.img_delete, true, 4);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The index is taken before removeView so it still matches the
                                    // URL's position in imgs; flSize then may show the upload
                                    // button again.
                                    int index = qmui_fl.indexOfChild(v);
                                    qmui_fl.removeView(v);
                                    imgs.remove(index);
                                    flSize();
                                }
                            });
                        }
                    }
                    break;
                }
                case "/abnormalReminder/getLabelPage": {
                    // 异常处理项
                    dismissAllDialog();
                    // A null parse result skips building, so the areas stay hidden and no cards
                    // are added.
                    JSONObject result = JsonResultUtils.parseJson(resultJson);
                    if (result != null) {
                        // 获取内容列表
                        String data = result.getString("data");

                        // The TypeReference must name LinkedList for this assignment to hold.
                        mGroupList = HelperManager.getEntityHelper().toListEntity(data, new TypeReference<LinkedList<GroupModel>>() {
                        });
                        if (mGroupList != null) {
                            // Cards are built in the order the groups arrive; ll_content is not
                            // cleared first, so each successful load appends after any cards
                            // already there.
                            for (int i = 0; i < mGroupList.size(); i++) {
                                if (mGroupList.get(i).list != null) {
                                    for (ExceptionLabelModel label : mGroupList.get(i).list) {
                                        // Copies id into labelId on every label so the submitted
                                        // labelContents carry both fields with the same value.
                                        label.labelId = label.id;
                                    }
                                }

                                QMUILinearLayout parentLayout = addParentLayout(ll_content);

                                // Each group gets a card and a list of its own, and the group's
                                // labels are handed to that list's adapter.
                                RecyclerView problemRV = addProblem(parentLayout);
                                MyProblemAdapter adapter = (MyProblemAdapter) problemRV.getAdapter();
                                adapter.setData(mGroupList.get(i).list);
                            }
                        }

                        // Shown whenever parsing gave a result, even if no groups came back.
                        nsv_content.setVisibility(View.VISIBLE);
                        ll_caozuo.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "/abnormalReminder/deal": {
                    // 异常确认
                    dismissAllDialog();
                    // 获取返回码
                    JSONObject result = JsonResultUtils.parseJson(resultJson);
                    if (result != null) {
                        // The OK result is set before the dialog so it is already in place when
                        // this fragment pops after the dialog is dismissed.
                        setFragmentResult(Activity.RESULT_OK, new Intent());
                        showSuccessDialog("操作成功", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                popBackStack();
                            }
                        });
                    }
                    break;
                }
            }
        }

        @Override
        public void error(String requestType, Exception e) {
            // No error text is shown here; only the dialog opened in before is closed, and a
            // failed upload adds no thumbnail.
            switch (requestType) {
                case "/file/upload": {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
                }
                default: {
                    dismissAllDialog();
                    break;
                }
            }
        }
    };

    /////////////// 自定义 Adapter

    public class MyProblemAdapter extends EntityRecyclerAdapter<MyViewHolder, ExceptionLabelModel> {
        /**
         * Resets the row, then styles the title by state: with no local value and no earlier deal
         * it stays grey, an earlier deal (abnormalLabelDeal) shows its values in green, and a
         * local edit (content or multiContent) shows in orange with a clear button. A local edit
         * always wins over the earlier deal.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
            final ExceptionLabelModel model = getItem(i);
            if (model != null) {
                // Only the first row of each card shows the logo; INVISIBLE on the other rows
                // keeps its space in the layout.
                myViewHolder.iv_logo.setVisibility(View.INVISIBLE);
                if (i == 0) {
                    myViewHolder.iv_logo.setVisibility(View.VISIBLE);
                }
                // A recycled holder may still show another row's state, so every optional part is
                // hidden first and shown again only by its own branch.
                myViewHolder.tv_content.setVisibility(View.GONE);
                myViewHolder.tv_cz.setVisibility(View.GONE);
                myViewHolder.fl_option.setVisibility(View.GONE);

                myViewHolder.tv_title.setText(model.labelName);
                myViewHolder.tv_title.setTextColor(Color.parseColor("#A7B1D1"));
                myViewHolder.tv_title.setBackgroundResource(R.mipmap.icon_label_normal);

                // A label counts as locally edited when content is non-empty or multiContent has
                // at least one entry; an empty multiContent list counts as no edit.
                if (TextUtils.isEmpty(model.content) && (model.multiContent == null || model.multiContent.size() <= 0)) {
                    if (model.abnormalLabelDeal != null) {
                        myViewHolder.tv_title.setBackgroundResource(R.mipmap.icon_label_yg);
                        myViewHolder.tv_title.setTextColor(getResources().getColor(R.color.white));

                        if (!TextUtils.isEmpty(model.abnormalLabelDeal.content)) {
                            myViewHolder.tv_content.setText(model.abnormalLabelDeal.content);
                            myViewHolder.tv_content.setTextColor(Color.parseColor("#33DA9B"));
                            myViewHolder.tv_content.setBackgroundResource(R.drawable.my_bg_rectangle_corners_011);
                            myViewHolder.tv_content.setVisibility(View.VISIBLE);
                        }

                        if (model.abnormalLabelDeal.multiListDtos != null && model.abnormalLabelDeal.multiListDtos.size() > 0) {
                            int px10 = HelperManager.getDensityUtil().parsePx(10);

                            // Chips are cleared and rebuilt on every bind so a recycled row never
                            // keeps chips from an earlier label.
                            myViewHolder.fl_option.removeAllViews();
                            for (int k = 0; k < model.abnormalLabelDeal.multiListDtos.size(); k++) {
                                TextView tv = new TextView(getContext());
                                tv.setTextSize(12);
                                tv.setTextColor(Color.parseColor("#33DA9B"));
                                tv.setText(model.abnormalLabelDeal.multiListDtos.get(k).content);
                                tv.setBackgroundResource(R.drawable.my_bg_rectangle_corners_011_2);
                                tv.setPadding(px10, 1, px10, 1);
                                myViewHolder.fl_option.addView(tv);
                            }
                            myViewHolder.fl_option.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Reached when content is non-empty or multiContent has entries, so the text
                    // block and the chip block below can each show or stay hidden independently.
                    myViewHolder.tv_title.setBackgroundResource(R.mipmap.icon_label_bc);
                    myViewHolder.tv_title.setTextColor(getResources().getColor(R.color.white));

                    if (!TextUtils.isEmpty(model.content)) {
                        myViewHolder.tv_content.setText(model.content);
                        myViewHolder.tv_content.setTextColor(Color.parseColor("#FFA029"));
                        myViewHolder.tv_content.setBackgroundResource(R.drawable.my_bg_rectangle_corners_010);
                        myViewHolder.tv_content.setVisibility(View.VISIBLE);
                    }

                    // A non-null but empty multiContent reaches here when content is set, and the
                    // chip area is then shown with no chips.
                    if (model.multiContent != null) {
                        int px10 = HelperManager.getDensityUtil().parsePx(10);

                        myViewHolder.fl_option.removeAllViews();
                        for (int k = 0; k < model.multiContent.size(); k++) {
                            TextView tv = new TextView(getContext());
                            tv.setTextSize(12);
                            tv.setTextColor(Color.parseColor("#FFA029"));
                            tv.setText(model.multiContent.get(k).content);
                            tv.setBackgroundResource(R.drawable.my_bg_rectangle_corners_010_2);
                            tv.setPadding(px10, 1, px10, 1);
                            myViewHolder.fl_option.addView(tv);
                        }
                        myViewHolder.fl_option.setVisibility(View.VISIBLE);
                    }

                    // The clear button is shown only in this local-edit branch.
                    myViewHolder.tv_cz.setVisibility(View.VISIBLE);
                }

                // Clearing drops both local values, so after the rebind the row falls back to the
                // earlier deal in green, or to the grey label if there is none.
                myViewHolder.tv_cz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        model.content = null;
                        model.multiContent = null;
                        notifyItemChanged(i);
                    }
                });
                // Each labelType from 1 to 6 opens its own picker, and other types do nothing.
                // After a pick, a value equal to the earlier deal is stored as null, so only real
                // changes count as local edits and the row keeps showing the deal.
                myViewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 根据不同类型来弹框
                        if ("1".equals(model.labelType)) {
                            // Pre-fills the dialog with the local text, else the earlier deal's
                            // text, else an empty string.
                            String defaultContent = "";
                            if (!TextUtils.isEmpty(model.content)) {
                                defaultContent = model.content;
                            } else if (model.abnormalLabelDeal != null) {
                                defaultContent = model.abnormalLabelDeal.content;
                            }

                            // 自定义输入
                            PublicDialogUtils.showDescribeDialog(getActivity(), model.labelName, "请输入" + model.labelName + "...", defaultContent, new PublicDialogUtils.OnDescribeResultListener() {
                                @Override
                                public void result(String describe) {
                                    // 处理回调
                                    if (model.abnormalLabelDeal != null && describe.equals(model.abnormalLabelDeal.content)) {
                                        // 异常处理和输入内容相等，则不输入新内容
                                        model.content = null;
                                    } else {
                                        model.content = describe;
                                    }
                                    notifyItemChanged(i);
                                }
                            });
                        } else if ("2".equals(model.labelType)) {
                            // Options to pre-check: local picks first, then the earlier deal's
                            // list; they reach the dialog as serialized text.
                            List<ExceptionLabelDetailsOptionModel> backList = null;
                            if (model.multiContent != null) {
                                backList = model.multiContent;
                            } else if (model.abnormalLabelDeal != null) {
                                backList = model.abnormalLabelDeal.multiListDtos;
                            }

                            PublicDialogUtils.showSingleSelectDialog(getActivity(), model.labelName, model.id, HelperManager.getEntityHelper().toString(backList), new PublicDialogUtils.OnSingleResultListener() {
                                @Override
                                public void result(List<ExceptionLabelDetailsOptionModel> backList) {
                                    // 处理回调
                                    if (model.abnormalLabelDeal != null && HelperManager.getEntityHelper().toString(backList).equals(HelperManager.getEntityHelper().toString(model.abnormalLabelDeal.multiListDtos))) {
                                        // 异常处理和输入内容相等，则不输入新内容
                                        model.multiContent = null;
                                    } else {
                                        // Lists are compared by their serialized text, so the same
                                        // options in another order count as a change.
                                        model.multiContent = backList;
                                    }
                                    notifyItemChanged(i);
                                }
                            });
                        } else if ("3".equals(model.labelType)) {
                            // Data source 1 turns on a search box with a find-name hint and 2 one
                            // with a find-department hint; any other source shows no search box.
                            String hintStr = "";
                            boolean isShowSearch = false;
                            if ("1".equals(model.dataSource)) {
                                isShowSearch = true;
                                hintStr = "查找姓名";
                            } else if ("2".equals(model.dataSource)) {
                                isShowSearch = true;
                                hintStr = "查找部门";
                            }
                            // 区分显示搜索框
                            // With neither a local edit nor an earlier deal the dialog gets "[]" (no
                            // selection); the text "null" would give it no list at all.
                            List<ExceptionLabelDetailsOptionModel> backList = new ArrayList<>();
                            if (model.multiContent != null) {
                                // Local picks take priority over the earlier deal, the same order
                                // as the single-select branch.
                                backList = model.multiContent;
                            } else if (model.abnormalLabelDeal != null) {
                                backList = model.abnormalLabelDeal.multiListDtos;
                            }

                            PublicDialogUtils.showMultSelectDialog(getActivity(), "请选择" + model.labelName, model.id, isShowSearch, hintStr, HelperManager.getEntityHelper().toString(backList), new PublicDialogUtils.OnMultResultListener() {
                                @Override
                                public void result(List<ExceptionLabelDetailsOptionModel> selectModelList) {
                                    // 处理回调
                                    if (model.abnormalLabelDeal != null && HelperManager.getEntityHelper().toString(selectModelList).equals(HelperManager.getEntityHelper().toString(model.abnormalLabelDeal.multiListDtos))) {
                                        // 异常处理和输入内容相等，则不输入新内容
                                        model.multiContent = null;
                                    } else {
                                        // Equality here also uses serialized text, so picking the
                                        // deal's options in another order is stored as a local
                                        // edit.
                                        model.multiContent = selectModelList;
                                    }
                                    notifyItemChanged(i);
                                }
                            });
                        } else if ("4".equals(model.labelType)) {
                            // 到位时间 自选天数
                            PublicDialogUtils.showDayHourDialog(getContext(), "请选择" + model.labelName, model.id, mExceptionId, new PublicDialogUtils.OnDayHourListener() {
                                @Override
                                public void result(String time) {
                                    // 处理回调
                                    if (model.abnormalLabelDeal != null && time.equals(model.abnormalLabelDeal.content)) {
                                        // 异常处理和输入内容相等，则不输入新内容
                                        model.content = null;
                                    } else {
                                        // A time equal to the deal's content is stored as null
                                        // rather than as a local value.
                                        model.content = time;
                                    }
                                    notifyItemChanged(i);
                                }
                            });

                        } else if ("5".equals(model.labelType)) {
                            // Pre-fills the date picker from the local value, else the earlier
                            // deal's text.
                            String defaultDate = "";
                            if (!TextUtils.isEmpty(model.content)) {
                                defaultDate = model.content;
                            } else if (model.abnormalLabelDeal != null) {
                                defaultDate = model.abnormalLabelDeal.content;
                            }

                            PublicDialogUtils.showDateTimeDialog(getContext(), "请选择" + model.labelName, HelperManager.getFormatHelper().stringToDate(defaultDate), false, new PublicDialogUtils.OnDateTimeResultListener() {
                                @Override
                                public void result(Date date, int timeClassify, int mode) {
                                    // 处理回调
                                    String time = HelperManager.getFormatHelper().dateToString(date);
                                    // The picked date is formatted with the helper's default
                                    // pattern before comparing, so it only matches a deal stored
                                    // in that same text form.
                                    if (model.abnormalLabelDeal != null && time.equals(model.abnormalLabelDeal.content)) {
                                        // 异常处理和输入内容相等，则不输入新内容
                                        model.content = null;
                                    } else {
                                        model.content = time;
                                    }
                                    notifyItemChanged(i);
                                }
                            });
                        } else if ("6".equals(model.labelType)) {
                            // 自选小时
                            PublicDialogUtils.showHourTimeDialog(getContext(), "请选择" + model.labelName, 0, new PublicDialogUtils.OnHourTimeListener() {
                                @Override
                                public void result(int hour) {
                                    // 处理回调
                                    String time = hour + "小时";
                                    // Stored as the hour count followed by 小时, for example 8
                                    // becomes 8小时, and compared with the deal's content in that
                                    // same form.
                                    if (model.abnormalLabelDeal != null && time.equals(model.abnormalLabelDeal.content)) {
                                        // 异常处理和输入内容相等，则不输入新内容
                                        model.content = null;
                                    } else {
                                        model.content = time;
                                    }
                                    notifyItemChanged(i);
                                }
                            });
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, because the
            // RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_handleexception, parent, false);
            return new MyViewHolder(view);
        }
    }

    /**
     * Shape of one group in the label-page data; only its list of labels is read.
     */
    public static class GroupModel {
        public List<ExceptionLabelModel> list;
    }

    /**
     * Looks up the row views once per inflated row, so each bind only changes their content and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_cz;
        ImageView iv_logo;
        QMUIFloatLayout fl_option;

        public MyViewHolder(@NonNull View v) {
            // All five views are looked up by id in the row layout, and onBindViewHolder uses
            // every one of them.
            super(v);
            fl_option = v.findViewById(R.id.fl_option);
            tv_title = v.findViewById(R.id.tv_title);
            tv_content = v.findViewById(R.id.tv_content);
            tv_cz = v.findViewById(R.id.tv_cz);
            iv_logo = v.findViewById(R.id.iv_logo);
        }
    }
}
