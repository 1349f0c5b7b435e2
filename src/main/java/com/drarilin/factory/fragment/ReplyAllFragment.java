/*
 * Shows one comment and all of its replies in a list. From there the user can reply to the top
 * comment or to any reply, or open the related exception details. `setId` (and `setType`, if
 * needed) must be called before the view is created, because `init` reads `mCommentId` and `type`
 * only once. `init` binds the views, the adapter and the presenter, then requests the replies;
 * `MyIBaseListener` handles the responses, rebuilding `mRows` on `/comment/get` and reloading
 * after a successful `/comment/add`. Both reply paths share the draft fields `mOldCommentText`,
 * `mOldUser` and `tagId`, so a dialog closed without sending reopens with its text and @ list when
 * the same row is picked again.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.ReplyAllAdapter;
import com.drarilin.factory.model.JxUserModel;
import com.drarilin.factory.model.ReplyAllModel;
import com.drarilin.factory.model.ReplyBodyModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class ReplyAllFragment extends BaseFragment {

    private QMUITopBar topbar;
    RecyclerView rv_content;
    NestedScrollView nsv_content;
    private TextView tv_zwsj,tv_not;//暂无数据布局
    private ReplyAllAdapter replyAllAdapter;
    private LinearLayoutManager manager;
    private PublicPresenter mPublicPresenter;
    /**
     * Rows shown by the adapter. Index 0 is the parent comment copied from the response, followed
     * by its replies. Click positions from the adapter are used as indexes into this list, so it
     * must match what the adapter was given.
     */
    private LinkedList<ReplyAllModel.ReplyListBean> mRows = new LinkedList<>();
    /**
     * Stays empty unless `setId` is called; `init` then shows an error dialog instead of building
     * the list or sending any request.
     */
    private String mCommentId ="";

    /**
     * Read only when `init` creates the adapter, so calling `setType` after the view exists does
     * not change the current adapter.
     */
    private String type = "2";
    public void setType(String type){
        this.type = type;
    }
    public void setId(String id){
        this.mCommentId = id;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_reply_all,null);
        init(view);
        return view;
    }

    private void init(View v){
        topbar = v.findViewById(R.id.topbar);
        tv_zwsj = v.findViewById(R.id.tv_zwsj);
        tv_not = v.findViewById(R.id.tv_not);
        rv_content = v.findViewById(R.id.rv_content);
        nsv_content =  v.findViewById(R.id.nsv_content);
        initTopBar(v);
        // With no id, the presenter is never created and no click listeners are attached, so
        // nothing in this fragment can send requests.
        if (TextUtils.isEmpty(mCommentId)){
            showErrorDialog("评论id不能为空");
        }else {
            replyAllAdapter = new ReplyAllAdapter(getContext(),type);
            manager = new LinearLayoutManager(getContext());
            rv_content.setLayoutManager(manager);
            rv_content.setAdapter(replyAllAdapter);
            // `MyIBaseListener` is a field initializer, so it is already assigned when the
            // constructor runs, well before `onCreateView`, and is not null here.
            mPublicPresenter = new PublicPresenter(this,getContext(), MyIBaseListener );
            //回复第一条
            v.findViewById(R.id.tv_first_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until the first load succeeds `mRows` is empty, so taps here are ignored
                    // rather than failing on `get(0)`.
                    if (mRows.isEmpty()){
                        return;
                    }
                    final ReplyAllModel.ReplyListBean replyListBean = mRows.get(0);
                    //如果不是同一个人回复，就要清空@数据
                    if (!TextUtils.isEmpty(tagId) && !tagId.equals(replyListBean.id)){
                        mOldCommentText = "";
                        mOldUser = null;
                    }
                    tagId = replyListBean.id;
                    String reply = "回复 "+replyListBean.createName;
                    PublicDialogUtils.showCommentDialog(getActivity(),reply,mOldCommentText,mOldUser, new PublicDialogUtils.OnCommentResultListener() {
                        @Override
                        public void result(String text, String htmlText, List<JxUserModel> atList, boolean isSuccess) {
                            if (isSuccess){
                                ReplyBodyModel replyBodyModel = new ReplyBodyModel();
                                replyBodyModel.abnormalId = replyListBean.abnormalId;
                                replyBodyModel.content = htmlText;
                                replyBodyModel.replyId = replyListBean.createUserId;
                                // Replying to the top comment sends the row's own id as
                                // `commentId`; replies to other rows send that row's `commentId`
                                // field instead.
                                replyBodyModel.commentId = replyListBean.id;
                                replyBodyModel.replyName = replyListBean.createName;
                                List<String> toUserIds = new ArrayList<>();
                                List<String> toUserNames = new ArrayList<>();
                                // Each @-mentioned user adds one entry to both lists, so ids and
                                // names stay in the same order and of equal length.
                                for (JxUserModel jxUserModel : atList){
                                    toUserIds.add(jxUserModel.userId);
                                    toUserNames.add(jxUserModel.name);
                                }
                                replyBodyModel.toUserIds = toUserIds;
                                replyBodyModel.toUserNames = toUserNames;
                                // The request body is the reply model serialized to a string, and
                                // its response arrives in `sucess` under `/comment/add`.
                                String body = HelperManager.getEntityHelper().toString(replyBodyModel);
                                mPublicPresenter.comment_add(body);
                                // After sending, the draft is dropped; on cancel the text and @
                                // list are kept so the next dialog for the same row starts with
                                // them.
                                mOldCommentText = "";
                                mOldUser = null;
                            }else {
                                mOldCommentText = text;
                                mOldUser = atList;
                            }
                        }
                    });
                }
            });
            replyAllAdapter.setVehicleClickListener(new ReplyAllAdapter.VehicleClickListener() {
                @Override
                public void onClick(int position, View view) {
                    // Position 0 is the copied parent comment, so "details" and "reply" work on it
                    // the same way as on the replies.
                    final ReplyAllModel.ReplyListBean replyListBean = mRows.get(position);
                    int id = view.getId();
                    if (id == R.id.tv_details){
                        ExceptionDetailsFragment exceptionDetailsFragment = new ExceptionDetailsFragment();
                        exceptionDetailsFragment.setData(replyListBean.abnormalId);
                        // Opens the details for this row's `abnormalId` and removes this fragment,
                        // instead of stacking on top of it.
                        startFragmentAndDestroyCurrent(exceptionDetailsFragment);
                    }else if (id == R.id.iv_reply){

                        //如果不是同一个人回复，就要清空@数据
                        if (!TextUtils.isEmpty(tagId) && !tagId.equals(replyListBean.id)){
                            mOldCommentText = "";
                            mOldUser = null;
                        }

                        tagId = replyListBean.id;
                        String reply = "回复 "+replyListBean.createName;
                        PublicDialogUtils.showCommentDialog(getActivity(),reply,mOldCommentText,mOldUser, new PublicDialogUtils.OnCommentResultListener() {
                            @Override
                            public void result(String text, String htmlText, List<JxUserModel> atList, boolean isSuccess) {
                                if (isSuccess){
                                    ReplyBodyModel replyBodyModel = new ReplyBodyModel();
                                    replyBodyModel.abnormalId = replyListBean.abnormalId;
                                    replyBodyModel.content = htmlText;
                                    replyBodyModel.replyId = replyListBean.createUserId;
                                    // Unlike the top-comment button, this path uses the row's
                                    // `commentId` rather than its own id.
                                    replyBodyModel.commentId = replyListBean.commentId;
                                    replyBodyModel.replyName = replyListBean.createName;
                                    List<String> toUserIds = new ArrayList<>();
                                    List<String> toUserNames = new ArrayList<>();
                                    for (JxUserModel jxUserModel : atList){
                                        toUserIds.add(jxUserModel.userId);
                                        toUserNames.add(jxUserModel.name);
                                    }
                                    replyBodyModel.toUserIds = toUserIds;
                                    replyBodyModel.toUserNames = toUserNames;
                                    String body = HelperManager.getEntityHelper().toString(replyBodyModel);
                                    mPublicPresenter.comment_add(body);
                                    mOldCommentText = "";
                                    mOldUser = null;
                                }else {
                                    mOldCommentText = text;
                                    mOldUser = atList;
                                }
                            }
                        });
                    }
                }
            });
            // Sent last, after the adapter and listeners exist, because the response handler
            // writes into `replyAllAdapter` and `mRows`.
            mPublicPresenter.comment_get(mCommentId,"2","1","20");
        }

    }

    public  void initTopBar(View v){
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitle("全部回复").setTypeface(Typeface.DEFAULT, Typeface.BOLD);

    }

    /**
     * Draft shared by both reply dialogs: null until a dialog is first cancelled, reset to empty
     * and null after a send or a switch to another row.
     */
    private List<JxUserModel> mOldUser ;
    private String mOldCommentText;
    private String tagId = "";

    /**
     * Callbacks from `PublicPresenter`, keyed by request path. Any request other than
     * `/comment/get` just shows and hides the loading dialog.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String key) {
            switch (key){
                case "/comment/get":
                    // The empty-state text is hidden before every load. It is shown again only
                    // when the response has no replies.
                    tv_zwsj.setVisibility(View.GONE);
                    showLoadingDialog();
                    break;
                default:
                    showLoadingDialog();
            }


        }

        @Override
        public void sucess(String key, String data) {
            switch (key) {
                case "/comment/get":
                    dismissAllDialog();
                    JSONObject json = JsonResultUtils.parseJson(data);
                    // If parsing returns null, the list and empty-state views keep their previous
                    // contents.
                    if (json != null) {
                        // toListEntity returns a LinkedList because the TypeReference asks for
                        // that concrete type.
                        LinkedList<ReplyAllModel> replyAllModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<ReplyAllModel>>() {
                        });
                        // Only the first model in the response is used; an empty array leaves the
                        // view unchanged.
                        if (replyAllModels.size() > 0) {
                            ReplyAllModel replyAllModel = replyAllModels.get(0);
                            List<ReplyAllModel.ReplyListBean> rows = new ArrayList<>();
                            // Cleared before refilling because this also runs after each posted
                            // reply, and appending would repeat the rows.
                            mRows.clear();
                            ReplyAllModel.ReplyListBean replyListBean = new ReplyAllModel.ReplyListBean();
                            replyListBean.id = replyAllModel.id;
                            replyListBean.createUserId = replyAllModel.createUserId;
                            replyListBean.createName = replyAllModel.createName;
                            replyListBean.createAvatar = replyAllModel.createAvatar;
                            replyListBean.jobTitle  = replyAllModel.jobTitle;
                            replyListBean.department = replyAllModel.department;
                            replyListBean.replyContent = replyAllModel.replyContent;
                            replyListBean.createTime = replyAllModel.createTime;
                            replyListBean.abnormalId = replyAllModel.abnormalId;
                            replyListBean.commentId = replyAllModel.commentId;
                            replyListBean.replyId  =replyAllModel.replyId ;
                            replyListBean.replyName  =replyAllModel.replyName ;
                            // Only this copied parent row gets true, which sets it apart from the
                            // reply rows that follow it.
                            replyListBean.aBoolean = true;
                            rows.add(replyListBean);
                            rows.addAll(replyAllModel.replyList);
                            mRows.addAll(rows);
                            replyAllAdapter.setData(mRows);
                            // The adapter receives the parent comment's author id along with the
                            // rows.
                            replyAllAdapter.setId(replyAllModel.createUserId);
                            replyAllAdapter.notifyDataSetChanged();
                            // Every reload, including the one after posting a reply, jumps back to
                            // the top of the list.
                            nsv_content.scrollTo(0,0);
                            // Zero replies shows `tv_zwsj` and hides `tv_not`. Otherwise `tv_not`
                            // is shown and `tv_zwsj` stays hidden from `before`.
                            if (replyAllModel.replyList.size() == 0){
                                tv_zwsj.setVisibility(View.VISIBLE);
                                tv_not.setVisibility(View.GONE);
                            }else {
                                tv_not.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    break;
                case "/comment/add":
                    dismissAllDialog();
                    JSONObject addJson = JsonResultUtils.parseJson(data);
                    if (addJson != null) {
                        // Reports `RESULT_OK` to the fragment that opened this one so it can tell
                        // a reply was posted, then reloads the list with the same query as `init`.
                        setFragmentResult(Activity.RESULT_OK,new Intent());
                        mPublicPresenter.comment_get(mCommentId,"2","1","20");
                    }
                    break;

                default:
                    dismissAllDialog();
            }
        }

        @Override
        public void error(String key, Exception e) {
            // Failures only close the loading dialog. The list, the empty-state views and any kept
            // draft stay as they were.
            dismissAllDialog();
        }
    };


}
