/*
 * Shows the details of one exception reminder: its fields, a process timeline, a BOM list and a
 * threaded comment list, all loaded by id through PublicPresenter. setData must supply the id
 * before the view is created. onCreateView binds the widgets and listeners, then calls init, which
 * hides the content, wires three recycler adapters and calls refresh to request the detail and the
 * comments. The presenter answers through mIBaseListener, keyed by request path; that callback
 * fills mException and the adapters and reveals the content. Comment dialogs share mCommentTag,
 * mOldCommentText and mOldUser, so an unsent draft survives reopening the same target, and child
 * pages report back through onFragmentResult to reload parts of the page.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.model.ExceptionBomModel;
import com.drarilin.factory.model.ExceptionFlowModel;
import com.drarilin.factory.model.ExceptionModel;
import com.drarilin.factory.model.ExceptionOperatorModel;
import com.drarilin.factory.model.JxUserModel;
import com.drarilin.factory.model.ReplyAllModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.ChronometerUtils;
import com.drarilin.factory.utils.HtmlUtils;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.factory.utils.PublicDataUtils;
import com.drarilin.factory.utils.PublicDialogUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class ExceptionDetailsFragment extends BaseFragment {

    private QMUITopBar topbar;
    private RecyclerView rv_process,rv_comment,rv_bomList;
    private NestedScrollView nsv_content;
    private FrameLayout fl_pl,fl_cl,fl_close;

    private TextView tv_abnormalType,tv_createTime,tv_companyName,tv_workshopName,tv_workcenterName,tv_machineName, tv_shopOrder;
    private LinearLayout ll_caozuo;
    private TextView tv_priority,tv_monitor,tv_item,tv_itemDesc,tv_operators,tv_ckgd,tv_description;

    private LinearLayout ll_zk,ll_zwpl;
    private TextView tv_zk,tv_nomoredata,tv_title_pl,tv_line1,tv_line2;
    private ImageView iv_zk;

    private Chronometer tv_createTimeNumber;
    private LinearLayout ll_bt;
    private ImageView iv_jg;

    /**
     * Exception id, set through setData before the view exists. init reads it once: if it is
     * empty, init shows an error dialog and sends no request.
     */
    private String mID;
    /**
     * Filled only by the /abnormalReminder/detail response. The process, close, work-order and
     * comment handlers all read fields from it when clicked.
     */
    private ExceptionModel mException;
    private PublicPresenter mPublicPresenter;

    /**
     * Target kinds for the comment dialog. The whole-comment tag is used as it is. The strip and
     * repeatedly tags get "_" plus the list position appended, so ShowComment matches them with
     * contains, and each comment row keeps its own draft key.
     */
    public final String TAG_WHOLE_COMMENT = "tag_whole_comment";
    public final String TAG_STRIP_COMMENT = "tag_strip_comment";
    public final String TAG_REPEATEDLY_COMMENT = "tag_repeatedly_comment";
    /**
     * Tag of the target the comment dialog was last opened for. refresh and a reply-page result
     * reset it to "". The comment reload scrolls to the comment title only while it equals
     * TAG_WHOLE_COMMENT.
     */
    private String mCommentTag;
    /**
     * Draft text and @-mentioned users kept from a dialog result that was not a success. They are
     * handed back when the same tag is reopened, and cleared when another tag opens or a submit
     * succeeds.
     */
    private String mOldCommentText;
    private List<JxUserModel> mOldUser;

    /**
     * Request codes passed to startFragmentForResult and matched in onFragmentResult to decide
     * what to reload.
     */
    private final int Result_HandleExceptionFragment = 1;
    private final int Result_CloseExceptionFragment = 2;
    private final int Result_ReplyAllFragment = 3;

    /**
     * Inflates the layout, binds every widget, creates the presenter with mIBaseListener as its
     * callback, attaches the click handlers and only then calls init. The presenter must exist
     * before init, because refresh sends its requests through it.
     */
    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exceptiondetails, null);
        topbar = view.findViewById(R.id.topbar);
        rv_process = view.findViewById(R.id.rv_process);
        rv_comment = view.findViewById(R.id.rv_comment);
        nsv_content = view.findViewById(R.id.nsv_content);
        fl_pl = view.findViewById(R.id.fl_pl);
        fl_cl = view.findViewById(R.id.fl_cl);
        fl_close = view.findViewById(R.id.fl_close);
        tv_abnormalType = view.findViewById(R.id.tv_abnormalType);
        tv_createTime = view.findViewById(R.id.tv_createTime);
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_workshopName = view.findViewById(R.id.tv_workshopName);
        tv_workcenterName = view.findViewById(R.id.tv_workcenterName);
        tv_machineName = view.findViewById(R.id.tv_machineName);
        ll_caozuo = view.findViewById(R.id.ll_caozuo);
        tv_priority = view.findViewById(R.id.tv_priority);
        tv_monitor = view.findViewById(R.id.tv_monitor);
        tv_item = view.findViewById(R.id.tv_item);
        tv_itemDesc = view.findViewById(R.id.tv_itemDesc);
        tv_operators = view.findViewById(R.id.tv_operators);
        rv_bomList = view.findViewById(R.id.rv_bomList);
        ll_zk = view.findViewById(R.id.ll_zk);
        tv_zk = view.findViewById(R.id.tv_zk);
        iv_zk = view.findViewById(R.id.iv_zk);
        ll_zwpl = view.findViewById(R.id.ll_zwpl);
        tv_nomoredata = view.findViewById(R.id.tv_nomoredata);
        tv_title_pl = view.findViewById(R.id.tv_title_pl);
        tv_createTimeNumber = view.findViewById(R.id.tv_createTimeNumber);
        ll_bt = view.findViewById(R.id.ll_bt);
        iv_jg = view.findViewById(R.id.iv_jg);
        tv_line1 = view.findViewById(R.id.tv_line1);
        tv_line2 = view.findViewById(R.id.tv_line2);
        tv_ckgd = view.findViewById(R.id.tv_ckgd);
        tv_shopOrder = view.findViewById(R.id.tv_shopOrder);
        tv_description = view.findViewById(R.id.tv_description);

        mPublicPresenter = new PublicPresenter(this, getContext(), mIBaseListener);

        // The page-level comment button opens the dialog with no comment or reply attached, so a
        // submit takes the TAG_WHOLE_COMMENT branch and sends only the exception id, the text and
        // the mentions.
        fl_pl.setOnClickListener(new ShowComment(TAG_WHOLE_COMMENT, "请输入评论内容", null, null));

        fl_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleExceptionFragment handleExceptionFragment = new HandleExceptionFragment();
                // Hands the child page the id and the operatorCreate of the loaded exception. A
                // RESULT_OK return reloads only the detail, not the comments.
                handleExceptionFragment.setData(mID, mException.operatorCreate);
                startFragmentForResult(handleExceptionFragment, Result_HandleExceptionFragment);
            }
        });

        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseExceptionFragment closeExceptionFragment = new CloseExceptionFragment();
                // A RESULT_OK return from this page makes the fragment pass RESULT_OK to its own
                // caller and then leave.
                closeExceptionFragment.setId(mID);
                startFragmentForResult(closeExceptionFragment, Result_CloseExceptionFragment);
            }
        });

        ll_zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read as a String. "1" means expanded, so the click collapses the list
                // and stores "0"; any other value expands it and stores "1". List and tag change
                // together on every click.
                if (((String) v.getTag()).equals("1")) {//展开
                    setProcessIsOpen(false);
                    v.setTag("0");
                } else {//收起
                    setProcessIsOpen(true);
                    v.setTag("1");
                }
            }
        });

        tv_ckgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkOrderDetailsFragment workOrderDetailsFragment = new WorkOrderDetailsFragment();
                // Opens the work-order page with the shop order, create time, workshop, work
                // center, priority and machine of the loaded exception. The last two arguments are
                // passed as empty strings.
                workOrderDetailsFragment.setData(mException.shopOrder, mException.createTime, mException.workshopCode, mException
                        .workcenterCode, mException.priority, mException.machineCode, "", "");
                startFragment(workOrderDetailsFragment);
            }
        });

        init();

        return view;
    }

    /**
     * Puts the page back into its loading state. The content, the action bar, the expand toggle,
     * the empty-comment view and the end-of-list text stay hidden until the responses show them.
     * With no id it returns after the error dialog, so the adapters stay unset and no request is
     * sent.
     */
    public void init(){
        initTopBar();

        nsv_content.setVisibility(View.GONE);
        ll_caozuo.setVisibility(View.GONE);
        ll_zk.setVisibility(View.GONE);
        ll_zwpl.setVisibility(View.GONE);
        tv_nomoredata.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mID)) {
            showErrorDialog("未传入ID");
            return;
        }

        LinearLayoutManager processManager = new LinearLayoutManager(getContext());
        rv_process.setLayoutManager(processManager);
        rv_process.setAdapter(mProcessAdapter);
        // Nested scrolling is turned off on each list so that the enclosing NestedScrollView
        // handles the scrolling instead of the individual lists.
        rv_process.setNestedScrollingEnabled(false);

        LinearLayoutManager commentManager = new LinearLayoutManager(getContext());
        rv_comment.setLayoutManager(commentManager);
        rv_comment.setAdapter(mCommentAdapter);
        rv_comment.setNestedScrollingEnabled(false);

        LinearLayoutManager bomManager = new LinearLayoutManager(getContext());
        rv_bomList.setLayoutManager(bomManager);
        rv_bomList.setAdapter(mBomAdapter);
        rv_bomList.setNestedScrollingEnabled(false);

        refresh();
    }

    @Override
    public void refresh() {
        mCommentTag = "";
        mPublicPresenter.abnormalReminder_detail(mID);
        mPublicPresenter.comment_get(mID, "1", "1", "3000");
    }

    /**
     * Must be called before the view is created, because init reads mID once, and only once, to
     * decide whether to load anything.
     */
    public void setData(String id){
        mID = id;
    }

    public void initTopBar() {
        topbar.setTitle("异常详情").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Builds one reply line as HTML. The line starts with the replier's name wrapped in HtmlUtils'
     * sign head and tail. " 回复 " and the target's name are added only when the reply targets
     * someone other than the comment's author. ":" and the content come last. Example: A answering
     * B under C's comment gives "A 回复 B:text"; A answering C gives "A:text".
     */
    public TextView addReply(ReplyAllModel.ReplyListBean replyListBean, ReplyAllModel replyAllModel) {
        int padding = HelperManager.getDensityUtil().parsePx(1);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(13f);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextColor(getResources().getColor(R.color.black2));
        textView.setSingleLine(false);
        String html = (TextUtils.isEmpty(replyListBean.createName) ? "" : HtmlUtils.getHtmlSignHead() + replyListBean.createName +
                HtmlUtils.getHtmlSignTail()) + "";
        // replyId is compared with the comment author's user id. An empty replyId, or one equal to
        // that author, leaves out the target part.
        if (!TextUtils.isEmpty(replyListBean.replyId) && !replyListBean.replyId.equals(replyAllModel.createUserId)) {
            html = html + " 回复 " + HtmlUtils.getHtmlSignHead() + replyListBean.replyName +
                    HtmlUtils.getHtmlSignTail();
        }
        textView.setText(HtmlUtils.StringformHtml(html + ":" + replyListBean.replyContent));
        return textView;
    }

    /**
     * Expanding sets the process list height to WRAP_CONTENT so every step can show. Collapsing
     * fixes it at parsePx(120). The label and icon swap to match, and notifyDataSetChanged rebinds
     * the rows after the height change.
     */
    public void setProcessIsOpen(boolean isOpen) {
        if (isOpen) {
            rv_process.measure(0, 0);
            ViewGroup.LayoutParams layoutParams = rv_process.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rv_process.setLayoutParams(layoutParams);

            tv_zk.setText("收起");
            iv_zk.setImageResource(R.mipmap.icon_sq);

            mProcessAdapter.notifyDataSetChanged();
        } else {
            rv_process.measure(0, 0);

            ViewGroup.LayoutParams layoutParams = rv_process.getLayoutParams();
            layoutParams.height = HelperManager.getDensityUtil().parsePx(120);
            rv_process.setLayoutParams(layoutParams);

            tv_zk.setText("展开");
            iv_zk.setImageResource(R.mipmap.icon_zk);

            mProcessAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each ExceptionFlowModel from reminderFlows as one timeline row. Each detail response
     * replaces the whole data set.
     */
    EntityRecyclerAdapter<MyProcessViewHolder, ExceptionFlowModel> mProcessAdapter = new EntityRecyclerAdapter<MyProcessViewHolder, ExceptionFlowModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyProcessViewHolder holder, int position) {
            ExceptionFlowModel exceptionFlowModel = getItem(position);
            if (exceptionFlowModel != null) {
                holder.tv_flowType.setText(PublicDataUtils.getExceptionFlowType(exceptionFlowModel.flowType));
                holder.tv_createTime.setText(exceptionFlowModel.createTime);
                holder.tv_createName.setText(exceptionFlowModel.createName);
                // Joins department and job title as "department / title", dropping either part
                // when it is empty. Only a title gives " / title"; neither gives "".
                holder.tv_department.setText((TextUtils.isEmpty(exceptionFlowModel.department) ? "" : exceptionFlowModel.department) +
                        (TextUtils.isEmpty(exceptionFlowModel.jobTitle) ? "" : " / " + exceptionFlowModel.jobTitle));

                // Flow type "10" uses the system icon, and every other type the user icon, as
                // placeholder and error image. The icon is set before any load so that a recycled
                // holder with no avatar URL does not keep the previous row's picture.
                if ("10".equals(exceptionFlowModel.flowType)) {
                    holder.iv_createAvatar.setImageResource(R.mipmap.icon_system);
                    if (!TextUtils.isEmpty(exceptionFlowModel.createAvatar)) {
                        HelperManager.getGlideHelper().loadImage(getContext(), exceptionFlowModel.createAvatar, holder.iv_createAvatar, R.mipmap.icon_system, R
                                .mipmap.icon_system, true, 0);
                    }
                } else {
                    holder.iv_createAvatar.setImageResource(R.mipmap.icon_user);
                    if (!TextUtils.isEmpty(exceptionFlowModel.createAvatar)) {
                        HelperManager.getGlideHelper().loadImage(getContext(), exceptionFlowModel.createAvatar, holder.iv_createAvatar, R.mipmap.icon_user, R
                                .mipmap.icon_user, true, 0);
                    }
                }

                // Holders are recycled, so label views from the previous binding are removed
                // before this step's labels are added.
                holder.ll_labelDeals.removeAllViews();
                // When the step has label deals, they replace the plain description. Otherwise the
                // description shows only when it is non-empty and the flow type is not "20".
                if (null != exceptionFlowModel.labelDeals && exceptionFlowModel.labelDeals.size() > 0) {
                    holder.tv_description.setVisibility(View.GONE);
                    for (ExceptionFlowModel.LabelDealsBean labelDealsBean : exceptionFlowModel.labelDeals) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_label, null);
                        TextView tv_labelName = view.findViewById(R.id.tv_labelName);
                        TextView tv_content = view.findViewById(R.id.tv_content);
                        tv_labelName.setText(labelDealsBean.labelName);
                        if (null != labelDealsBean.multiListDtos) {
                            String content = "";
                            // Joins the multi-list contents after HtmlUtils.replaceHtml. The last
                            // item gets no separator, an item containing "^@[^" is followed by a
                            // space, and any other item by "，". Example: three items X, Y, Z with
                            // none matching give "X，Y，Z".
                            for (int i = 0; i < labelDealsBean.multiListDtos.size(); i++) {
                                ExceptionFlowModel.LabelDealsBean.MultiListDtosBean multiListDtosBean = labelDealsBean.multiListDtos.get(i);
                                if (i == labelDealsBean.multiListDtos.size() - 1) {
                                    content = content + HtmlUtils.replaceHtml(multiListDtosBean.content);
                                } else if (multiListDtosBean.content.contains("^@[^")) {
                                    content = content + HtmlUtils.replaceHtml(multiListDtosBean.content) + " ";
                                } else {
                                    content = content + HtmlUtils.replaceHtml(multiListDtosBean.content) + "，";
                                }
                            }
                            // Html.fromHtml renders the joined text. Without multiListDtos, the
                            // label's own content is shown as plain text instead.
                            tv_content.setText(Html.fromHtml(content));
                        } else {
                            tv_content.setText(labelDealsBean.content);
                        }

                        holder.ll_labelDeals.addView(view);
                    }
                } else {
                    if (!"20".equals(exceptionFlowModel.flowType)) {
                        if (TextUtils.isEmpty(exceptionFlowModel.description)) {
                            holder.tv_description.setVisibility(View.GONE);
                        } else {
                            holder.tv_description.setText(exceptionFlowModel.description);
                            holder.tv_description.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.tv_description.setVisibility(View.GONE);
                    }

                }

                // With no images, the grid is hidden and its data set to null, so a recycled
                // holder does not show the previous row's pictures.
                if (null != exceptionFlowModel.flowImgs && exceptionFlowModel.flowImgs.size() > 0) {
                    holder.mImageAdapter.setData(exceptionFlowModel.flowImgs);
                    holder.mImageAdapter.notifyDataSetChanged();
                    holder.ll_flowImags.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_flowImags.setVisibility(View.GONE);
                    holder.mImageAdapter.setData(null);
                    holder.mImageAdapter.notifyDataSetChanged();
                }

                // The connector line is reset to visible first because holders are recycled. Only
                // the last row hides it, and INVISIBLE keeps the space it takes.
                holder.iv_line.setVisibility(View.VISIBLE);
                if (position == getItemCount() - 1) {
                    holder.iv_line.setVisibility(View.INVISIBLE);
                }
            }
        }

        @NonNull
        @Override
        public MyProcessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exceptiondetails_process, parent, false);
            return new MyProcessViewHolder(v);
        }
    };

    /**
     * Binds each top-level comment with up to two of its replies inline. Each bind attaches fresh
     * ShowComment listeners whose tags carry the row position.
     */
    EntityRecyclerAdapter<MyCommentViewHolder, ReplyAllModel> mCommentAdapter = new EntityRecyclerAdapter<MyCommentViewHolder, ReplyAllModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyCommentViewHolder holder, int position) {
            ReplyAllModel replyAllModel = getItem(position);
            if (replyAllModel != null) {
                holder.iv_createAvatar.setImageResource(R.mipmap.icon_user);
                if (!TextUtils.isEmpty(replyAllModel.createAvatar)) {
                    HelperManager.getGlideHelper().loadImage(getContext(), replyAllModel.createAvatar, holder.iv_createAvatar, R.mipmap.icon_user, R.mipmap
                            .icon_user, true, 0);
                }
                holder.tv_createName.setText(replyAllModel.createName);
                holder.tv_department.setText((TextUtils.isEmpty(replyAllModel.department) ? "" : replyAllModel.department) + (TextUtils.isEmpty
                        (replyAllModel.jobTitle) ? "" : " / " + replyAllModel.jobTitle));
                holder.tv_replyContent.setText(HtmlUtils.StringformHtml(replyAllModel.replyContent));
                holder.tv_createTime.setText(replyAllModel.createTime);
                // The reply container is hidden and emptied before every bind so a recycled row
                // starts clean. It is shown again only when the comment has at least one reply.
                holder.ll_replyList.setVisibility(View.GONE);
                holder.ll_replyList.removeAllViews();
                if (null != replyAllModel.replyList && replyAllModel.replyList.size() > 0) {
                    // Walks indexes 0 and 1 and skips any index past the end of the list. One
                    // reply gives one line; three or more give the first two.
                    for (int i = 0; i < 2; i++) {
                        if (i <= replyAllModel.replyList.size() - 1) {
                            ReplyAllModel.ReplyListBean replyListBean = replyAllModel.replyList.get(i);
                            TextView textView = addReply(replyListBean, replyAllModel);
                            holder.ll_replyList.addView(textView);
                            // Tapping a reply line answers that reply's author. Both reply lines
                            // of a row share one tag, so they share a draft, while different rows
                            // keep separate drafts.
                            textView.setOnClickListener(new ShowComment(TAG_REPEATEDLY_COMMENT + "_" + position, "回复 " + (TextUtils.isEmpty
                                    (replyListBean.createName) ? "" : replyListBean.createName), replyAllModel, replyListBean));
                        }
                    }

                    // With more than two replies, a link showing the total count is added; for
                    // example, 5 replies give "共5条回复>>". Tapping it opens ReplyAllFragment for
                    // this comment with type "1".
                    if (replyAllModel.replyList.size() > 2) {
                        int padding = HelperManager.getDensityUtil().parsePx(1);
                        TextView textView = new TextView(getContext());
                        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        textView.setTextSize(13f);
                        textView.setPadding(0, padding, 0, padding);
                        textView.setTextColor(Color.parseColor("#3C78FB"));
                        textView.setText("共" + replyAllModel.replyList.size() + "条回复>>");
                        holder.ll_replyList.addView(textView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReplyAllFragment replyAllFragment = new ReplyAllFragment();
                                replyAllFragment.setId(replyAllModel.id);
                                replyAllFragment.setType("1");
                                // A RESULT_OK return from the reply page resets the comment tag
                                // and reloads the comment list.
                                startFragmentForResult(replyAllFragment, Result_ReplyAllFragment);
                            }
                        });
                    }

                    holder.ll_replyList.setVisibility(View.VISIBLE);
                }

                // The comment icon answers the comment's author. Its strip-prefixed tag makes the
                // submit send that author as replyId and the comment's id as commentId.
                holder.iv_comment.setOnClickListener(new ShowComment(TAG_STRIP_COMMENT + "_" + position, "回复 " + (TextUtils.isEmpty(replyAllModel.createName)
                        ? "" : replyAllModel.createName), replyAllModel, null));

                // Reset to visible because rows are recycled. Only the last comment hides its
                // separator, and GONE removes its space as well.
                holder.tv_line.setVisibility(View.VISIBLE);
                if (position == getItemCount() - 1) {
                    holder.tv_line.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public MyCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exceptiondetails_comment, parent, false);
            return new MyCommentViewHolder(v);
        }
    };

    /**
     * Shows the bom and description of each entry in mException.bomList. The list itself is
     * visible only when abnormalType is "30".
     */
    EntityRecyclerAdapter<MyBomViewHolder, ExceptionBomModel> mBomAdapter = new EntityRecyclerAdapter<MyBomViewHolder, ExceptionBomModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyBomViewHolder holder, int position) {
            ExceptionBomModel exceptionBomModel = getItem(position);
            if (exceptionBomModel != null) {
                holder.tv_bom.setText(exceptionBomModel.bom);
                holder.tv_description.setText(exceptionBomModel.description);
            }
        }

        @NonNull
        @Override
        public MyBomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exceptiondetails_bom, parent, false);
            return new MyBomViewHolder(v);
        }
    };

    /**
     * Holds one timeline row. Each holder owns its own image adapter, so each row has a separate
     * photo grid that is refilled on every bind.
     */
    public class MyProcessViewHolder extends RecyclerView.ViewHolder {
        TextView tv_flowType, tv_createTime;
        QMUIRadiusImageView iv_createAvatar;
        TextView tv_createName, tv_department, tv_description;

        ImageView iv_line;

        RecyclerView rv_flowImags;
        LinearLayout ll_flowImags,ll_labelDeals;

        public MyProcessViewHolder(View v) {
            super(v);
            tv_flowType = v.findViewById(R.id.tv_flowType);
            tv_createTime = v.findViewById(R.id.tv_createTime);
            iv_createAvatar = v.findViewById(R.id.iv_createAvatar);
            tv_createName = v.findViewById(R.id.tv_createName);
            tv_department = v.findViewById(R.id.tv_department);
            tv_description = v.findViewById(R.id.tv_description);

            iv_line = v.findViewById(R.id.iv_line);

            rv_flowImags = v.findViewById(R.id.rv_flowImags);
            ll_flowImags = v.findViewById(R.id.ll_flowImags);
            ll_labelDeals = v.findViewById(R.id.ll_labelDeals);

            // Three-column grid for the step's photos. mImageAdapter is already set here because
            // field initializers run before the rest of the constructor body.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            rv_flowImags.setLayoutManager(manager);
            rv_flowImags.setAdapter(mImageAdapter);
            rv_flowImags.setNestedScrollingEnabled(false);
        }

        /**
         * Image list for this row only. It is filled or cleared by
         * mProcessAdapter.onBindViewHolder.
         */
        EntityRecyclerAdapter<MyImageViewHolder, String> mImageAdapter = new EntityRecyclerAdapter<MyImageViewHolder, String>(null) {
            @Override
            public void onBindViewHolder(@NonNull MyImageViewHolder holder, int position) {
                String url = getItem(position);
                if (url != null) {
                    // Loads the photo with the loading and error images. A tap opens the preview
                    // with this row's full URL list and the tapped index.
                    HelperManager.getGlideHelper().loadImage(getContext(), url, holder.iv_content, R.mipmap.icon_image_loading, R.mipmap.icon_image_error,
                            true, 5);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PicturePreviewFragment picturePreviewFragment = new PicturePreviewFragment();
                            // getData() hands over every URL of this row, not just the tapped one,
                            // together with the tapped position.
                            picturePreviewFragment.setDataForUrl(getData(), position);
                            startFragment(picturePreviewFragment);
                        }
                    });
                }
            }

            @NonNull
            @Override
            public MyImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exceptiondetails_image, parent, false);
                return new MyImageViewHolder(v);
            }
        };
    }

    public class MyImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_content;

        public MyImageViewHolder(View v) {
            super(v);
            iv_content = v.findViewById(R.id.iv_content);
        }
    }

    public class MyCommentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_line;
        QMUIRadiusImageView iv_createAvatar;
        TextView tv_createName, tv_department, tv_replyContent, tv_createTime;
        LinearLayout ll_replyList;

        ImageView iv_comment;

        public MyCommentViewHolder(View v) {
            super(v);
            tv_line = v.findViewById(R.id.tv_line);
            iv_createAvatar = v.findViewById(R.id.iv_createAvatar);
            tv_createName = v.findViewById(R.id.tv_createName);
            tv_department = v.findViewById(R.id.tv_department);
            tv_replyContent = v.findViewById(R.id.tv_replyContent);
            tv_createTime = v.findViewById(R.id.tv_createTime);
            ll_replyList = v.findViewById(R.id.ll_replyList);

            iv_comment = v.findViewById(R.id.iv_comment);
        }
    }

    public class MyBomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bom, tv_description;

        public MyBomViewHolder(View v) {
            super(v);
            tv_bom = v.findViewById(R.id.tv_bom);
            tv_description = v.findViewById(R.id.tv_description);
        }
    }

    /**
     * Click handler that opens the comment dialog for one target. The tag names the kind and the
     * row, and the hint is the dialog prompt. mReplyAll and mReplyListBean are the comment and
     * reply being answered; both are null for a page-level comment.
     */
    private class ShowComment implements View.OnClickListener {
        private String mTag;
        private String mHint;
        private ReplyAllModel mReplyAll;
        private ReplyAllModel.ReplyListBean mReplyListBean;

        public ShowComment(String tag, String hint, ReplyAllModel replyAll, ReplyAllModel.ReplyListBean replyListBean) {
            mTag = tag;
            mHint = hint;
            mReplyAll = replyAll;
            mReplyListBean = replyListBean;
        }

        @Override
        public void onClick(View v) {
            // Opening a different target than last time drops the saved draft. Reopening the same
            // target passes the previous text and mentions back into the dialog.
            if (!mTag.equals(mCommentTag)) {
                mCommentTag = mTag;
                mOldCommentText = "";
                mOldUser = null;
            }
            PublicDialogUtils.showCommentDialog(getActivity(), mHint, mOldCommentText, mOldUser, new PublicDialogUtils.OnCommentResultListener() {
                @Override
                public void result(String text, String htmlText, List<JxUserModel> atList, boolean isSuccess) {
                    // On success, every @-mentioned user adds an id and a name, so both lists keep
                    // the same order and length.
                    if (isSuccess) {
                        List<String> toUserIds = new ArrayList<String>();
                        List<String> toUserNames = new ArrayList<String>();
                        for (JxUserModel user : atList) {
                            toUserIds.add(user.userId);
                            toUserNames.add(user.name);
                        }

                        // The branch is chosen from the shared mCommentTag, which was set to this
                        // listener's tag just before the dialog opened. The three tag prefixes do
                        // not contain one another, so at most one branch runs.
                        if (TAG_WHOLE_COMMENT.equals(mCommentTag)) {
                            CommentBody commentBody = new CommentBody();
                            commentBody.abnormalId = mException.id;
                            commentBody.content = htmlText;
                            commentBody.toUserIds = toUserIds;
                            commentBody.toUserNames = toUserNames;
                            mPublicPresenter.comment_add(HelperManager.getEntityHelper().toString(commentBody));
                        } else if (mCommentTag.contains(TAG_STRIP_COMMENT)) {
                            CommentBody commentBody = new CommentBody();
                            commentBody.abnormalId = mException.id;
                            commentBody.content = htmlText;
                            commentBody.replyId = mReplyAll.createUserId;
                            commentBody.commentId = mReplyAll.id;
                            commentBody.replyName = mReplyAll.createName;
                            commentBody.toUserIds = toUserIds;
                            commentBody.toUserNames = toUserNames;
                            mPublicPresenter.comment_add(HelperManager.getEntityHelper().toString(commentBody));
                        } else if (mCommentTag.contains(TAG_REPEATEDLY_COMMENT)) {
                            CommentBody commentBody = new CommentBody();
                            commentBody.abnormalId = mException.id;
                            commentBody.content = htmlText;
                            commentBody.replyId = mReplyListBean.createUserId;
                            commentBody.commentId = mReplyAll.id;
                            commentBody.replyName = mReplyListBean.createName;
                            commentBody.toUserIds = toUserIds;
                            commentBody.toUserNames = toUserNames;
                            mPublicPresenter.comment_add(HelperManager.getEntityHelper().toString(commentBody));
                        }

                        // A successful submit clears the draft. A result with isSuccess false
                        // keeps the typed text and mentions for the next time the same target
                        // opens.
                        mOldCommentText = "";
                        mOldUser = null;
                    } else {
                        mOldCommentText = text;
                        mOldUser = atList;
                    }
                }
            });
        }
    }

    /**
     * Request body for comment_add, turned into a string by the entity helper. Fields a branch
     * does not set stay null.
     */
    private class CommentBody {
        public String abnormalId;
        public String content;
        public String replyId;
        public String commentId;
        public String replyName;
        public List<String> toUserIds;
        public List<String> toUserNames;
    }

    /**
     * Receives results from the three child pages started with startFragmentForResult and decides
     * what part of the page to reload.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, e.g. a cancelled child page, change nothing here.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case Result_HandleExceptionFragment:
                    // Only the detail is reloaded; the comment list is left as it is.
                    mPublicPresenter.abnormalReminder_detail(mID);
                    break;
                case Result_CloseExceptionFragment:
                    // Passes RESULT_OK to this page's own caller, then pops back after 500 ms.
                    setFragmentResult(Activity.RESULT_OK, new Intent());
                    getMyHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popBackStack();
                        }
                    }, 500);
                    break;
                case Result_ReplyAllFragment:
                    // Resetting the tag stops the reloaded list from jumping to the comment title,
                    // and makes the next dialog start without a draft.
                    mCommentTag = "";
                    mPublicPresenter.comment_get(mID, "1", "1", "3000");
                    break;
            }
        }
    }

    /**
     * Callback for every presenter request. before shows the loading dialog, each path case
     * dismisses it, and error only dismisses it, leaving the page unchanged.
     */
    private IBaseListener mIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            // Switches on the request path, so each endpoint's response is parsed in its own case.
            switch (method) {
                case "/abnormalReminder/detail":
                    // If JsonResultUtils.parseJson returns null, every update below is skipped,
                    // but the delayed dismiss further down still runs.
                    JSONObject json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        JSONObject json_data = json.getJSONObject("data");
                        // The data object holds the exception under "reminder" and its timeline
                        // under "reminderFlows".
                        mException = HelperManager.getEntityHelper().toEntity(json_data.getString("reminder"), ExceptionModel.class);
                        List<ExceptionFlowModel> reminderFlows = HelperManager.getEntityHelper().toListEntity(json_data.getString
                                ("reminderFlows"), new TypeReference<LinkedList<ExceptionFlowModel>>() {
                        });
                        tv_abnormalType.setText(MyTextUtils.disposeString(PublicDataUtils.getExceptionType(mException.abnormalType)));
                        tv_createTime.setText(MyTextUtils.disposeString(mException.createTime));

                        // createTimeNumber is multiplied by 1000, so it is treated as seconds.
                        // Example: 1,000 becomes a start of 1,000,000 ms, which goes to the
                        // chronometer with the current time as the end.
                        long start = mException.createTimeNumber*1000L;
                        long end = System.currentTimeMillis();
                        ChronometerUtils.startChronometer(tv_createTimeNumber, start, end);

                        // Only state "10" shows the running timer, the separator lines and the
                        // process and close buttons. Every other state hides them and switches to
                        // the closed background and icon.
                        if ("10".equals(mException.state)) {//待处理(异常)显示以下
                            ll_bt.setBackgroundResource(R.mipmap.icon_bg_dclyc);
                            iv_jg.setImageResource(R.mipmap.icon_dp);
                            tv_createTimeNumber.setVisibility(View.VISIBLE);
                            tv_line1.setVisibility(View.VISIBLE);
                            tv_line2.setVisibility(View.VISIBLE);
                            fl_cl.setVisibility(View.VISIBLE);
                            fl_close.setVisibility(View.VISIBLE);
                        }else {//关闭
                            ll_bt.setBackgroundResource(R.mipmap.icon_bg_dclyc_close);
                            iv_jg.setImageResource(R.mipmap.icon_dp_close);
                            tv_createTimeNumber.setVisibility(View.GONE);
                            tv_line1.setVisibility(View.GONE);
                            tv_line2.setVisibility(View.GONE);
                            fl_cl.setVisibility(View.GONE);
                            fl_close.setVisibility(View.GONE);
                        }

                        tv_companyName.setText(MyTextUtils.disposeString(mException.companyName));
                        tv_workshopName.setText(MyTextUtils.disposeString(mException.workshopName));
                        tv_workcenterName.setText(MyTextUtils.disposeString(mException.workcenterName));
                        tv_machineName.setText(MyTextUtils.disposeString(mException.machineName));
                        // The priority text is operatorCreate, a space and the priority label, or
                        // the label alone when operatorCreate is empty.
                        tv_priority.setText((TextUtils.isEmpty(mException.operatorCreate) ? "" : mException.operatorCreate + " ") + PublicDataUtils
                                .getExceptionPriority(mException.priority));
                        tv_monitor.setText(MyTextUtils.disposeString(mException.monitor));
                        tv_shopOrder.setText(MyTextUtils.disposeString(mException.shopOrder));
                        tv_item.setText(MyTextUtils.disposeString(mException.item));
                        tv_itemDesc.setText(MyTextUtils.disposeString(mException.itemDesc));
                        String operatorNames = "";
                        // A null operators list skips the loop and leaves operatorNames as "".
                        if (null != mException.operators) {
                            for (ExceptionOperatorModel operator : mException.operators) {
                                // Operator names are joined with "、", e.g. "A、B、C". An empty list
                                // gives "". While operatorNames is still empty no separator is added, so a
                                // leading empty name is dropped without a stray "、".
                                operatorNames = operatorNames + (TextUtils.isEmpty(operatorNames) ? operator.name : "、" + operator.name);
                            }
                        }
                        tv_operators.setText(MyTextUtils.disposeString(operatorNames));
                        // The BOM and process adapters are replaced in full on every detail
                        // response, including reloads after a child page.
                        mBomAdapter.setData(mException.bomList);
                        mBomAdapter.notifyDataSetChanged();

                        mProcessAdapter.setData(reminderFlows);
                        mProcessAdapter.notifyDataSetChanged();

                        tv_description.setText(MyTextUtils.disposeString(mException.description));

                        // Type "30" shows the BOM list in place of the description. Every other
                        // type shows the description and hides the list.
                        if ("30".equals(mException.abnormalType)) {
                            rv_bomList.setVisibility(View.VISIBLE);
                            tv_description.setVisibility(View.GONE);
                        } else {
                            rv_bomList.setVisibility(View.GONE);
                            tv_description.setVisibility(View.VISIBLE);
                        }

                        nsv_content.setVisibility(View.VISIBLE);
                        ll_caozuo.setVisibility(View.VISIBLE);

                        // Hidden first, then shown only when there is more than one timeline step,
                        // so a reload with one step also hides the toggle.
                        ll_zk.setVisibility(View.GONE);
                        if (null != reminderFlows && reminderFlows.size() > 1) {
                            ll_zk.setVisibility(View.VISIBLE);

                            // The list is collapsed only on the first successful load, and the
                            // collapse is posted so it runs after layout. Later reloads keep
                            // whatever state the user chose.
                            if (getInitSuccess() == 0) {
                                rv_process.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setProcessIsOpen(false);
                                    }
                                });
                            }
                        }

                        // Marks the first load as done, so later detail responses skip the initial
                        // collapse.
                        setInitSuccess(1);
                    }

                    // This runs even when parsing failed, so the loading dialog closes 300 ms
                    // after every detail response.
                    getMyHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 300);
                    break;
                case "/comment/get":
                    dismissDialog();

                    json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // The comment endpoint puts the list directly under "data".
                        List<ReplyAllModel> replyAllModelList = HelperManager.getEntityHelper().toListEntity(json.getString("data"),
                                new TypeReference<LinkedList<ReplyAllModel>>() {
                                });

                        mCommentAdapter.setData(replyAllModelList);
                        mCommentAdapter.notifyDataSetChanged();

                        ll_zwpl.setVisibility(View.GONE);
                        tv_nomoredata.setVisibility(View.GONE);

                        // A non-empty list shows the list and the end-of-list text. An empty or
                        // null list shows the empty view and hides the list.
                        if (null != replyAllModelList && replyAllModelList.size() > 0) {
                            tv_nomoredata.setVisibility(View.VISIBLE);
                            rv_comment.setVisibility(View.VISIBLE);
                        } else {
                            ll_zwpl.setVisibility(View.VISIBLE);
                            rv_comment.setVisibility(View.GONE);
                        }

                        // The page scrolls to the comment title only after a page-level comment.
                        // Replies and refreshes leave the scroll position as it was.
                        if (TAG_WHOLE_COMMENT.equals(mCommentTag)) {
                            nsv_content.scrollTo(0, tv_title_pl.getTop());
                        }
                    }
                    break;
                case "/comment/add":
                    dismissDialog();
                    json = JsonResultUtils.parseJson(data);
                    if (json != null) {
                        // A successful add reloads the whole comment list instead of inserting the
                        // new entry locally. mCommentTag is not changed here, so the scroll rule
                        // above still applies to the reload.
                        mPublicPresenter.comment_get(mID, "1", "1", "3000");
                    }
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissDialog();
        }
    };
}
