/*
 * Lets the user type a search term and lists the matching entries, waiting 500 ms after the last
 * keystroke before asking PublicPresenter to run the "/organization/search" request. The text
 * watcher stores the term in searchContent and reschedules MyRunnable on the fragment's handler.
 * MyIBaseListener then switches between the loading, empty and list panels, and fills mAdapter
 * only when the request's "content" parameter still equals searchContent. Tapping a row opens
 * OrganizationDetailsFragment with that row's userId.
 */
package com.drarilin.factory.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

public class OrganizationSearchFragment extends BaseFragment {
    private LinearLayout ll_search;
    private LinearLayout ll_zwsj;
    private LinearLayout ll_loading;
    private TextView tv_cancel;
    private EditText et_search;
    private ImageView iv_close;
    private RecyclerView rv_content;
    private ImageView title_iv;

    /**
     * Last text seen by the watcher. It starts empty, so the first non-empty input counts as a
     * change. Replies are matched against it, and MyRunnable reads it when it fires.
     */
    private String searchContent = "";//搜索内容
    private PublicPresenter mPublicPresenter;

    @Override
    protected View onCreateView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_organizationsearch, null);
        ll_search = view.findViewById(R.id.ll_search);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        et_search = view.findViewById(R.id.et_search);
        iv_close = view.findViewById(R.id.iv_close);
        rv_content = view.findViewById(R.id.rv_content);
        title_iv = view.findViewById(R.id.title_iv);
        ll_loading = view.findViewById(R.id.ll_loading);
        ll_zwsj = view.findViewById(R.id.ll_zwsj);
        // MyIBaseListener and mAdapter are field initializers, so they already exist here when the
        // presenter and init() use them.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search bar focuses et_search and raises the keyboard.
                HelperManager.getInputMethodHelper().showInputMethod(et_search, getActivity());
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only real changes go further, so setting the same text again neither cancels nor
                // reposts the pending search.
                if (!s.toString().equals(searchContent)) {
                    searchContent = s.toString();
                    // Each change cancels the pending search, so only the last edit within 500 ms
                    // fires. Typing "a" and then "ab" 200 ms apart posts one search, for "ab".
                    getMyHandler().removeCallbacks(MyRunnable);
                    if (!TextUtils.isEmpty(searchContent)) {
                        iv_close.setVisibility(View.VISIBLE);
                        getMyHandler().postDelayed(MyRunnable, 500);
                    }else{
                        rv_content.setVisibility(View.GONE);
                        iv_close.setVisibility(View.GONE);
                        ll_zwsj.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers onTextChanged with an empty string, which hides the
                // list and this close button.
                et_search.setText("");
                HelperManager.getInputMethodHelper().showInputMethod(et_search, getActivity());
            }
        });

        init();
        return view;
    }

    /**
     * Puts the screen in its starting state: no close button, no loading panel, empty panel shown.
     * It must run after every view field is bound.
     */
    public void init() {
        iv_close.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        ll_zwsj.setVisibility(View.VISIBLE);
        rv_content.setVisibility(View.GONE);
        // Glide loads the library's loading image into title_iv.
        Glide.with(getContext()).load(com.drarilin.publiclib.R.mipmap.img_loading).into(title_iv);
        HelperManager.getInputMethodHelper().showInputMethod(et_search, getActivity());

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(mAdapter);
    }

    /////////////////////////////////////////////////////////事件委托/////////////////////////////////////////////////////////
    Runnable MyRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads searchContent when the runnable fires, so the search uses the latest text, not
            // the text from when it was posted.
            mPublicPresenter.organization_search(searchContent);
        }
    };
    /////////////////////////////////////////////////////////数据结构/////////////////////////////////////////////////////////
    EntityRecyclerAdapter<MyViewHolder, User> mAdapter = new EntityRecyclerAdapter<MyViewHolder, User>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final User user = getItem(position);
            if (user != null) {
                // Holders are recycled, so both avatar views are hidden first and exactly one is
                // shown again below.
                holder.iv_logo.setVisibility(View.GONE);
                holder.tv_logo.setVisibility(View.GONE);
                // The highlight markers become an orange font tag that Html.fromHtml renders. For
                // example "ab^@[^cd^@]^" becomes "ab<font color=\"#FFA029\">cd</font>", which
                // shows "abcd" with "cd" in orange. A null name becomes "".
                String name = (TextUtils.isEmpty(user.name) ? "" : user.name)
                        .replace("^@[^", "<font color=\"#FFA029\">")
                        .replace("^@]^", "</font>");
                holder.tv_name.setText(Html.fromHtml(name));
                if (!TextUtils.isEmpty(user.headPortrait)) {
                    HelperManager.getGlideHelper().loadImage(OrganizationSearchFragment.this.getContext()
                            , user.headPortrait
                            , holder.iv_logo
                            , R.mipmap.icon_image_loading
                            , R.mipmap.icon_image_error
                            , false
                            , 0);

                    holder.iv_logo.setVisibility(View.VISIBLE);
                } else {
                    // Clears the text a recycled holder may still carry, so an empty name leaves
                    // the fallback avatar blank.
                    holder.tv_logo.setText("");
                    // The fallback avatar uses the last two characters of the displayed text, with
                    // the markup already removed. "abcde" gives index 3 and shows "de". "a" gives
                    // -1, which is clamped to 0, and shows "a".
                    String shownName = holder.tv_name.getText().toString();
                    if (!TextUtils.isEmpty(shownName)) {
                        int index = shownName.length() - 2;
                        index = index < 0 ? 0 : index;
                        holder.tv_logo.setText(shownName.substring(index));
                    }
                    holder.tv_logo.setVisibility(View.VISIBLE);
                }
                holder.tv_organization.setText(user.organization);

                // The listener is set again on every bind, so the captured user always matches the
                // row now in this holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrganizationDetailsFragment organizationDetailsFragment = new OrganizationDetailsFragment();
                        organizationDetailsFragment.setData(user.userId);
                        startFragment(organizationDetailsFragment);
                    }
                });
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_organizationsearch, parent, false);
            return new MyViewHolder(v);
        }
    };

    public class MyViewHolder extends RecyclerView.ViewHolder {
        QMUIRadiusImageView iv_logo;
        TextView tv_logo;
        TextView tv_name;
        TextView tv_organization;

        public MyViewHolder(View v) {
            super(v);
            iv_logo = v.findViewById(R.id.iv_logo);
            tv_logo = v.findViewById(R.id.tv_logo);
            tv_name = v.findViewById(R.id.tv_name);
            tv_organization = v.findViewById(R.id.tv_organization);
        }
    }

    /**
     * fastjson fills these public fields by name from each element of the reply's "data" array.
     */
    private static class User {
        public String userId;
        public String name;
        public String organization;
        public String headPortrait;
    }
    /////////////////////////////////////////////////////////监听器/////////////////////////////////////////////////////////
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String url) {
            // Before each request only the loading panel stays visible.
            rv_content.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            ll_zwsj.setVisibility(View.GONE);
        }

        @Override
        public void sucess(String url, String result) {
            switch (url) {
                case "/organization/search":
                    ll_loading.setVisibility(View.GONE);
                    JSONObject json = JsonResultUtils.parseJson(result);
                    // If the reply does not parse, loading is hidden but the list and empty panels
                    // stay hidden too.
                    if (json != null) {
                        Map<String, String> map = getParms();
                        // Drops stale replies. If getParms() returns a map whose "content" differs
                        // from the current term, the result is ignored. A null map is accepted.
                        if(map == null || searchContent.equals(map.get("content"))){
                            List<User> list = HelperManager.getEntityHelper().toListEntity(json.getString("data"), new TypeReference<LinkedList<User>>() {
                            });
                            mAdapter.setData(list);
                            mAdapter.notifyDataSetChanged();
                            // A null or empty result shows the empty panel in place of the list.
                            if (list == null || list.size() == 0) {
                                ll_zwsj.setVisibility(View.VISIBLE);
                                rv_content.setVisibility(View.GONE);
                            } else {
                                ll_zwsj.setVisibility(View.GONE);
                                rv_content.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String url, Exception e) {
            // Only the loading panel is hidden here. before() already hid the list and empty
            // panel, so the area stays blank until the text changes.
            ll_loading.setVisibility(View.GONE);
        }
    };
}
