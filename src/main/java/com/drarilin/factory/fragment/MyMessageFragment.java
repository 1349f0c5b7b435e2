package com.drarilin.factory.fragment;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.model.MessageUnreadQuantityModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

/**
 * 消息中心：回复我的、@我的、异常提醒、提到我的四类消息及各自的未读数，点击进入该类消息列表。
 */
public class MyMessageFragment extends BaseFragment {
    private QMUITopBar topbar;
    private PublicPresenter mPublicPresenter;

    /**
     * Parallel arrays: category i has type code mTypes[i], title mTitles[i] and icon mIcons[i].
     */
    private String[] mTypes = {"10", "20", "30", "40"};
    private String[] mTitles = {"回复我的", "@我的", "异常提醒", "提到我的"};
    private int[] mIcons = {R.mipmap.img_reply, R.mipmap.img_at, R.mipmap.img_warn, R.mipmap.img_mention};
    private int[] mRowIds = {R.id.ll_reply, R.id.ll_at, R.id.ll_warn, R.id.ll_mention};
    private TextView[] mNumbers = new TextView[4];

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mymessage, null);
        init(view);
        return view;
    }

    private void init(View view) {
        topbar = view.findViewById(R.id.topbar);
        initTopBar();
        for (int i = 0; i < mTypes.length; i++) {
            LinearLayout row = view.findViewById(mRowIds[i]);
            ImageView iv = row.findViewById(R.id.iv);
            TextView tv_title = row.findViewById(R.id.tv_title);
            mNumbers[i] = row.findViewById(R.id.tv_number);
            iv.setImageResource(mIcons[i]);
            tv_title.setText(mTitles[i]);
            mNumbers[i].setVisibility(View.INVISIBLE);
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(index);
                }
            });
        }
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
    }

    private void initTopBar() {
        topbar.setTitle("消息").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when a message list is closed, so the counts show what is still unread.
        getMessage();
    }

    /**
     * Refreshes the unread count of every category.
     */
    public void getMessage() {
        if (mPublicPresenter != null) {
            mPublicPresenter.message_unreadQuantity();
        }
    }

    /**
     * Opens the list of one category; a message is marked read when its details are opened there.
     */
    private void openCategory(int index) {
        MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
        messageDetailsFragment.setType(mTypes[index]);
        startFragment(messageDetailsFragment);
    }

    private void setNumber(int index, int count) {
        if (count == 0) {
            mNumbers[index].setVisibility(View.INVISIBLE);
        } else {
            mNumbers[index].setVisibility(View.VISIBLE);
            mNumbers[index].setText(count > 99 ? "99+" : count + "");
        }
    }

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            // Counts load quietly.
        }

        @Override
        public void sucess(String method, String data) {
            switch (method) {
                case "/message/unreadQuantity":
                    if (JsonResultUtils.parseJson(data) != null) {
                        MessageUnreadQuantityModel model = HelperManager.getEntityHelper().toEntity(data, MessageUnreadQuantityModel.class);
                        if (model != null && model.data != null) {
                            int[] counts = new int[mTypes.length];
                            for (MessageUnreadQuantityModel.DataBean bean : model.data) {
                                for (int i = 0; i < mTypes.length; i++) {
                                    if (mTypes[i].equals(String.valueOf(bean.type))) {
                                        counts[i] += bean.count;
                                    }
                                }
                            }
                            for (int i = 0; i < mTypes.length; i++) {
                                setNumber(i, counts[i]);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
        }
    };
}
