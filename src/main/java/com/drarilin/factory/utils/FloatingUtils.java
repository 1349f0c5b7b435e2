/*
 * Keeps one shared set of EasyFloat windows over the foreground activity: a small docked bubble
 * tagged "round", a full-screen row list tagged "list", and a full-screen shrinking image tagged
 * "scale". It also holds a list of WorkBenchModel entries, one per name, that the bubble and the
 * list both display. Clicking the bubble rebuilds and opens the list, and tapping the list outside
 * its rows closes it and brings the bubble back. showFloatingWindow plays the shrink animation,
 * which ends by showing the bubble. The fields mIsLeft and mFloatY record where the bubble was
 * last docked, and every builder and row binding reads them, so the side found in dragEnd decides
 * gravity, backgrounds and slide direction everywhere else.
 */
package com.drarilin.factory.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.control.MyCustomRound;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.OnDismissFloatListener;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered with BaseApplication as its OnDismissFloatListener when the single instance is
 * created.
 */
public class FloatingUtils implements OnDismissFloatListener {

    /**
     * Created on the first getSington call and reused after that.
     */
    private static FloatingUtils mFloatingUtils;

    /**
     * True when the bubble was last docked on the left edge. dragEnd sets it, and init resets it
     * to false for a new activity.
     */
    private boolean mIsLeft = false;
    private int mFloatX = 0;
    /**
     * Screen position saved in dragEnd. mFloatY is the bubble's vertical offset in initRound and
     * the top of the list in initList.
     */
    private int mFloatY = 0;
    /**
     * Activity passed to init. A row click uses it for the task-switch transition.
     */
    private Activity mActivity;
    /**
     * Each builder is replaced on every call to its init method, and the windows are also driven
     * through their tags by static EasyFloat calls.
     */
    private EasyFloat.Builder mRoundBuilder;
    private EasyFloat.Builder mListBuilder;
    private EasyFloat.Builder mScaleBuilder;

    /**
     * Screen size is read once when the singleton is built. It gives init's start position and the
     * full width where the scale animation begins.
     */
    private int mScreenWidth = HelperManager.getAppConfigHelper().getScreenWidth();
    private int mScreenHeight = HelperManager.getAppConfigHelper().getScreenHeight();

    /**
     * Entries behind both the bubble and the list rows. add keeps names unique, and remove drops
     * entries by name.
     */
    private List<WorkBenchModel> mList = new LinkedList<>();

    /**
     * Creates the instance and registers it as the dismiss listener only on the first call, so
     * registration happens once.
     */
    public static FloatingUtils getSington() {
        if (mFloatingUtils == null) {
            mFloatingUtils = new FloatingUtils();
            BaseApplication.setOnDismissFloatListener(mFloatingUtils);
        }
        return mFloatingUtils;
    }

    private FloatingUtils() {

    }

    /**
     * A null activity is ignored. Calling again with an activity equal to the current one does
     * nothing, so the docked side and position are kept. A different activity resets the bubble to
     * the right edge at half the screen height and rebuilds its builder without showing it.
     */
    public void init(Activity activity) {
        if (activity != null) {
            if (!activity.equals(mActivity)) {
                mActivity = activity;
                mIsLeft = false;
                mFloatX = mScreenWidth;
                mFloatY = mScreenHeight / 2;
                initRound(mActivity);
            }
        }
    }

    /**
     * 初始化圆角
     */
    public void initRound(Activity activity) {
        // The bubble starts on the side it was docked on (mIsLeft) at mFloatY. RESULT_HORIZONTAL
        // snaps it to a side after a drag, which dragEnd then reads back.
        mRoundBuilder = EasyFloat.with(activity)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setGravity(mIsLeft ? Gravity.LEFT : Gravity.RIGHT, 0, mFloatY)
                .setAppFloatAnimator(null)
                .setTag("round")
                .setLayout(R.layout.float_layout, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        MyCustomRound round = view.findViewById(R.id.round);
                        // Opens the list only when there are entries. initList is rebuilt on each
                        // click so it picks up the current side and mFloatY. The bubble is hidden
                        // while the list is open.
                        round.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mList.size() != 0) {
                                    initList(activity);
                                    mListBuilder.show();
                                    EasyFloat.hideAppFloat("round");
                                }
                            }
                        });
                        // When docked right, the 25dp margin goes on the left, and on the right
                        // when docked left, as dragEnd does.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) round.getLayoutParams();
                        params.setMargins(mIsLeft ? 0 : HelperManager.getDensityUtil().parsePx(25), 0, mIsLeft ? HelperManager.getDensityUtil().parsePx(25) : 0, 0);
                        round.setLayoutParams(params);

                        // The background image matches the docked side chosen in dragEnd.
                        FrameLayout fl_root = view.findViewById(R.id.fl_root);
                        fl_root.setBackgroundResource(mIsLeft ? R.mipmap.icon_float_left : R.mipmap.icon_float_right);
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {

                    }

                    @Override
                    public void show(@NotNull View view) {
                        // Showing the bubble with no entries hides it again right away. Otherwise
                        // the bubble draws the current entries through setRows.
                        if (mList.size() == 0) {
                            EasyFloat.hideAppFloat("round");
                        } else {
                            FrameLayout fl_root = view.findViewById(R.id.fl_root);
                            MyCustomRound round = view.findViewById(R.id.round);
                            round.setRows(mList);
                            // One-shot slide-in. Callers set the flag only when the bubble was not
                            // already showing. It moves in from one full width off-screen (-1 from
                            // the left, +1 from the right) to its place over 300 ms, and the flag
                            // is cleared so later show callbacks do not replay it.
                            if (mIsRoundAnimation) {
                                fl_root.clearAnimation();
                                AnimationSet set = new AnimationSet(true);
                                if (mIsLeft) {
                                    set.addAnimation(HelperManager.getAnimationsHelper().getTranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
                                } else {
                                    set.addAnimation(HelperManager.getAnimationsHelper().getTranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
                                }
                                set.setDuration(300);
                                fl_root.startAnimation(set);
                                mIsRoundAnimation = false;
                            }
                        }
                    }

                    @Override
                    public void hide(@NotNull View view) {

                    }

                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {
                        // Clicks are disabled during a drag so that releasing the bubble does not
                        // open the list. The drag background and zero margins apply until dragEnd
                        // restores the side-specific look.
                        if (view.findViewById(R.id.round) != null) {
                            view.findViewById(R.id.round).setEnabled(false);
                        }
                        FrameLayout fl_root = view.findViewById(R.id.fl_root);
                        fl_root.setBackgroundResource(R.mipmap.icon_float_drag);

                        MyCustomRound round = view.findViewById(R.id.round);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) round.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        round.setLayoutParams(params);
                    }

                    @Override
                    public void dragEnd(@NotNull View view) {
                        if (view.findViewById(R.id.round) != null) {
                            view.findViewById(R.id.round).setEnabled(true);
                        }
                        FrameLayout fl_root = view.findViewById(R.id.fl_root);
                        // The position is read in a posted runnable rather than inside the dragEnd
                        // callback itself.
                        fl_root.post(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                fl_root.getLocationOnScreen(location);
                                // x 为 0 表示吸附在屏幕左侧
                                if (location[0] == 0) {
                                    mIsLeft = true;
                                    view.findViewById(R.id.fl_root).setBackgroundResource(R.mipmap.icon_float_left);

                                    MyCustomRound round = view.findViewById(R.id.round);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) round.getLayoutParams();
                                    params.setMargins(0, 0, HelperManager.getDensityUtil().parsePx(25), 0);
                                    round.setLayoutParams(params);
                                } else {
                                    mIsLeft = false;
                                    view.findViewById(R.id.fl_root).setBackgroundResource(R.mipmap.icon_float_right);

                                    MyCustomRound round = view.findViewById(R.id.round);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) round.getLayoutParams();
                                    params.setMargins(HelperManager.getDensityUtil().parsePx(25), 0, 0, 0);
                                    round.setLayoutParams(params);
                                }
                                // For example, a location of (0, 800) docks left, and the next
                                // list opens with its rows at 800 + parsePx(50).
                                mFloatX = location[0];
                                mFloatY = location[1];
                            }

                        });
                    }
                });
    }

    /**
     * Image for the scale window. showFloatingWindow sets it after initScale and before show so
     * that invoke can read it, and the end of the animation clears it. When it is null, invoke
     * sets up no image and no animation.
     */
    private Bitmap mShowBitmap;

    /**
     * 初始化小窗全屏
     */
    public void initScale(Activity activity) {
        mScaleBuilder = EasyFloat.with(activity)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setLocation(0, 0)
                .setMatchParent(true, true)
                .setAppFloatAnimator(null)
                .setTag("scale")
                .setLayout(R.layout.float_scale_layout, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        ImageView iv_logo = view.findViewById(R.id.iv_logo);
                        QMUILinearLayout ll_logo = view.findViewById(R.id.ll_logo);

                        if (mShowBitmap != null) {
                            iv_logo.setImageBitmap(mShowBitmap);

                            // Shrinks the logo's width from the full screen width down to
                            // parsePx(1) over 700 ms. The height keeps the screen's aspect ratio:
                            // on a 1080x1920 screen, width 540 gives rate 0.5 and height 960.
                            // Vertical centring plus side gravity make it shrink toward the docked
                            // bubble.
                            ValueAnimator animator = HelperManager.getAnimationsHelper().
                                    getValueAnimatorInt(ll_logo, new int[]{mScreenWidth, HelperManager.getDensityUtil().parsePx(1)});
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_logo.getLayoutParams();
                                    params.width = (int) animation.getAnimatedValue();

                                    float rate = (float) (params.width) / mScreenWidth;
                                    params.height = (int) (mScreenHeight * rate);

                                    params.gravity = Gravity.CENTER_VERTICAL | (mIsLeft ? Gravity.LEFT : Gravity.RIGHT);
                                    ll_logo.setLayoutParams(params);
                                }
                            });
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Runs only if a bubble builder exists. It removes the scale
                                    // window, arms the slide-in only when the bubble was not
                                    // already visible, shows the bubble through its builder and
                                    // its tag, and releases the bitmap.
                                    if (mRoundBuilder != null) {
                                        EasyFloat.dismissAppFloat("scale");

                                        mIsRoundAnimation = !EasyFloat.appFloatIsShow("round");
                                        mRoundBuilder.show();
                                        EasyFloat.showAppFloat("round");

                                        mShowBitmap = null;
                                    }
                                }
                            });
                            animator.setDuration(700).start();
                        }
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                    }

                    @Override
                    public void show(@NotNull View view) {
                    }

                    @Override
                    public void hide(@NotNull View view) {
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(@NotNull View view) {
                    }
                });
    }

    /**
     * 初始化列表
     */

    public void initList(Activity activity) {
        // Full-screen list window at (0, 0), rebuilt on every bubble click.
        mListBuilder = EasyFloat.with(activity)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setLocation(0, 0)
                .setMatchParent(true, true)
                .setAppFloatAnimator(null)
                .setTag("list")
                .setLayout(R.layout.float_list_layout, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        FrameLayout fl_root = view.findViewById(R.id.fl_root);
                        RecyclerView rv_content = view.findViewById(R.id.rv_content);

                        // A tap on the root outside the rows closes the list and re-shows the
                        // bubble. The slide-in is armed only if the bubble was hidden.
                        fl_root.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EasyFloat.dismissAppFloat("list");

                                mIsRoundAnimation = !EasyFloat.appFloatIsShow("round");
                                EasyFloat.showAppFloat("round");
                            }
                        });

                        LinearLayoutManager manager = new LinearLayoutManager(activity);
                        rv_content.setLayoutManager(manager);
                        // Reuses the single mAdapter and gives it the current entry list each time
                        // the window is inflated.
                        rv_content.setAdapter(mAdapter);
                        rv_content.setNestedScrollingEnabled(false);

                        mAdapter.setData(mList);
                        mAdapter.notifyDataSetChanged();

                        // Rows sit on the docked side, parsePx(50) below the bubble's saved y, and
                        // slide in from that side over 300 ms.
                        FrameLayout.LayoutParams rvParams = (FrameLayout.LayoutParams) rv_content.getLayoutParams();
                        rvParams.gravity = (mIsLeft ? Gravity.LEFT : Gravity.RIGHT);
                        rv_content.setLayoutParams(rvParams);
                        rv_content.setY(mFloatY + HelperManager.getDensityUtil().parsePx(50));

                        rv_content.clearAnimation();
                        AnimationSet set = new AnimationSet(true);
                        if (mIsLeft) {
                            set.addAnimation(HelperManager.getAnimationsHelper().getTranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
                        } else {
                            set.addAnimation(HelperManager.getAnimationsHelper().getTranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
                        }
                        set.setDuration(300);
                        rv_content.startAnimation(set);
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                    }

                    @Override
                    public void show(@NotNull View view) {
                    }

                    @Override
                    public void hide(@NotNull View view) {
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(@NotNull View view) {
                    }
                });
    }

    /**
     * Rebuilds the bubble from the current side and position, then shows it. The return value
     * reflects whether a builder was assigned.
     */
    public boolean showRoundWindow(Activity activity) {
        initRound(activity);
        if (mRoundBuilder != null) {
            mRoundBuilder.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The bitmap is stored before show so the scale window's invoke finds it.
     */
    public boolean showFloatingWindow(Activity activity, Bitmap bitmap) {
        initScale(activity);
        if (mScaleBuilder != null) {
            mShowBitmap = bitmap;
            mScaleBuilder.show();
            return true;
        } else {
            return false;
        }
    }

    private boolean showFloatingListWindow(Activity activity) {
        initList(activity);
        if (mListBuilder != null) {
            mListBuilder.show();
            return true;
        } else {
            return false;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Null is ignored. An entry whose name equals an existing entry's name is not added. Adding
     * neither redraws the bubble nor refreshes the list.
     */
    public void add(WorkBenchModel model, boolean isRefresh) {
        if (model != null) {
            boolean isExistss = false;
            for (WorkBenchModel item : mList) {
                if (item.name.equals(model.name)) {
                    isExistss = true;
                }
            }

            if (!isExistss) {
                mList.add(model);
            }
        }
    }

    /**
     * Set just before the bubble is shown, and consumed once by the bubble's show callback.
     */
    private boolean mIsRoundAnimation = false;

    /**
     * Finds the first entry with the same name. With names [A, B, C], removing B gives index 1.
     * With no match the index ends at size and nothing is removed. With isRefresh set, an open
     * list redraws, and an emptied list hides the bubble and closes the list.
     */
    public void remove(WorkBenchModel model, boolean isRefresh) {
        if (model != null) {
            int index = 0;
            for (WorkBenchModel item : mList) {
                if (item.name.equals(model.name)) {
                    break;
                }
                index++;
            }
            if (index != mList.size()) {
                mList.remove(index);
            }

            if (isRefresh) {
                if (EasyFloat.appFloatIsShow("list")) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mList.size() == 0) {
                    EasyFloat.hideAppFloat("round");
                    EasyFloat.dismissAppFloat("list");
                }
            }
        }
    }

    /**
     * Rows after the first overlap the one above by parsePx(20). Padding is parsePx(15) on the
     * outer edge and parsePx(40) on the inner edge, with the backgrounds mirrored for the docked
     * side.
     */
    EntityRecyclerAdapter<MyViewHolder, WorkBenchModel> mAdapter = new EntityRecyclerAdapter<MyViewHolder, WorkBenchModel>(null) {
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final WorkBenchModel model = getItem(position);
            if (model != null) {

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.ll_layout.getLayoutParams();
                if (position != 0) {
                    params.setMargins(0, -HelperManager.getDensityUtil().parsePx(20), 0, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
                holder.ll_layout.setLayoutParams(params);

                if (mIsLeft) {
                    holder.ll_layout.setPadding(HelperManager.getDensityUtil().parsePx(15), 0, HelperManager.getDensityUtil().parsePx(40), 0);
                    holder.ll_layout.setBackgroundResource(R.mipmap.icon_float_list_left);
                } else {
                    holder.ll_layout.setPadding(HelperManager.getDensityUtil().parsePx(40), 0, HelperManager.getDensityUtil().parsePx(15), 0);
                    holder.ll_layout.setBackgroundResource(R.mipmap.icon_float_list_right);
                }

                holder.tv_name.setText(model.name);
                // Sets the error image first, then Glide loads picUrl with the loading and error
                // placeholders.
                holder.iv_logo.setImageResource(R.mipmap.icon_image_error);
                HelperManager.getGlideHelper().loadImage(BaseApplication.getMyApplicationHelper(),
                        model.picUrl, holder.iv_logo, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Brings the task matching the entry's name to the front with the slide
                        // transition. The entry is removed without a refresh because the list is
                        // closed right after, and the bubble returns only if entries remain. With
                        // no matching task, only a toast is shown and the entry stays.
                        ActivityManager.AppTask task = BaseApplication.hasTask(model.name);
                        if (task != null) {
                            task.moveToFront();

                            QMUIFragment.TransitionConfig transitionConfig = new QMUIFragment.TransitionConfig(
                                    R.anim.h5_slide_in_bottom,
                                    R.anim.h5_slide_out_top,
                                    R.anim.h5_slide_in_top,
                                    R.anim.h5_slide_out_bottom
                            );
                            mActivity.overridePendingTransition(transitionConfig.enter, transitionConfig.exit);

                            remove(model, false);

                            EasyFloat.dismissAppFloat("list");

                            if (mList.size() > 0) {
                                mIsRoundAnimation = !EasyFloat.appFloatIsShow("round");
                                EasyFloat.showAppFloat("round");
                            }
                        } else {
                            HelperManager.getToastHelper().showToastLong(BaseApplication.getMyApplicationHelper(), "===找不到对应任务===", null);
                        }
                    }
                });
                holder.iv_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ends the matching task if there is one. The entry is removed with a
                        // refresh either way, so the rows update and the last removal hides the
                        // bubble.
                        ActivityManager.AppTask task = BaseApplication.hasTask(model.name);
                        if (task != null) {
                            task.finishAndRemoveTask();
                        }
                        remove(model, true);
                    }
                });
            }
        }

        @Override
        @NonNull
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_floating, parent, false);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }
    };

    /**
     * Holds the views of one listitem_floating row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        ImageView iv_close;
        LinearLayout ll_layout;
        TextView tv_name;

        public MyViewHolder(View v) {
            super(v);
            iv_logo = v.findViewById(R.id.iv_logo);
            iv_close = v.findViewById(R.id.iv_close);
            ll_layout = v.findViewById(R.id.ll_layout);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    /**
     * Gives 0 when the list is null, otherwise the number of entries.
     */
    public int size() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Ends the task of every entry and clears the list. It then closes the list and scale windows
     * and only hides the bubble.
     */
    public void dismiss() {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                WorkBenchModel model = mList.get(i);
                ActivityManager.AppTask task = BaseApplication.hasTask(model.name);
                if (task != null) {
                    task.finishAndRemoveTask();
                }
            }
            mList.clear();
        }
        EasyFloat.dismissAppFloat("list");
        EasyFloat.hideAppFloat("round");
        EasyFloat.dismissAppFloat("scale");
    }
}
