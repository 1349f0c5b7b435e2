/*
 * Lets the user reorder the home page's function modules by dragging a handle on each row, then
 * sends the new order to the server. The caller must call setData before the view is created,
 * because init reads mRows once and only builds the list if it is set. While dragging, the
 * ItemTouchHelper callback swaps entries in mRows. The Save button numbers the rows by their
 * current position and posts them through PublicPresenter. MyIBaseListener handles the reply by
 * setting an OK fragment result and closing the page after the success dialog.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Model.LogUtils;

//首页模块排序修改
public class HomePageOrderFragment extends BaseFragment {
    private QMUITopBar topbar;
    private RecyclerView rv_content;
    private PublicPresenter mPublicPresenter;

    /**
     * Created in init and read by each row's touch listener to start a drag, so rows can only be
     * dragged after init has built the list.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Holds the rows being reordered; drag swaps and the Save numbering both change this list in
     * place.
     */
    private List<WorkBenchModel> mRows;


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepageorder, null);
        topbar = view.findViewById(R.id.topbar);
        rv_content = view.findViewById(R.id.rv_content);

        // The presenter reports every request's start, success and error to MyIBaseListener, which
        // drives the loading and result dialogs.
        mPublicPresenter = new PublicPresenter(this, getContext(), MyIBaseListener);
        // Runs after the top bar and RecyclerView are looked up, since init and initTopBar use
        // them directly.
        init();

        return view;
    }

    /**
     * Allows vertical drag only; drags start from the handle touch in onBindViewHolder, not from a
     * long press.
     */
    class SimpItemTouchHelper extends ItemTouchHelper.Callback {

        /**
         * 是否可以长按拖拽
         */
        @Override
        public boolean isLongPressDragEnabled() {
            // Long press is off so a drag begins only when the handle icon is pressed, leaving a
            // tap elsewhere on the row free.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //首先回调的方法 返回int表示是否监听该方向
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;//拖拽
            int swipeFlags =  ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;//滑动
            // Packs the up/down drag flags and left/right swipe flags into the single int that
            // ItemTouchHelper expects.
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //拖拽移动事件
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的位置
            int toPosition = target.getAdapterPosition();
            // Swaps the two reported positions in mRows and moves the row on screen. Dragging the
            // first row down past two rows gives two calls, 0↔1 then 1↔2, and leaves it at index
            // 2.
            boolean result = false;
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    // 完成两个Item位置的交换后手动更新你的数据
                    if (mRows != null) {
                        Collections.swap(mRows, fromPosition, toPosition);
                        // Notify the adapter, NEVER FORGET
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    // Returning true tells ItemTouchHelper the move was applied, so it keeps
                    // tracking the dragged row from its new position.
                    result = true;
                }
            }
            return result;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            //滑动删除事件
            LogUtils.d("debug", "================onSwiped==================");
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is turned off here, so the left/right flags from getMovementFlags do not
            // start swipes.
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            //绘制选中和未选中的样式,需要给item着色可以重写这个
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * If setData was never called, only an error dialog is shown and no list or drag helper is set
     * up.
     */
    public void init() {
        initTopBar();

        if (mRows == null) {
            showErrorDialog("请传入首页功能模块数据");
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            rv_content.setLayoutManager(manager);
            rv_content.setAdapter(mAdapter);
            // Turns off nested scrolling so the list does not hand its scroll to a scrolling
            // parent.
            rv_content.setNestedScrollingEnabled(false);
            mAdapter.setData(mRows);
            mAdapter.notifyDataSetChanged();

            //拖拽事件的类
            mItemTouchHelper = new ItemTouchHelper(new SimpItemTouchHelper());
            //绑定拖拽事件到recyclerview
            mItemTouchHelper.attachToRecyclerView(rv_content);
        }

    }

    public void initTopBar() {
        topbar.setTitle("首页功能模块排序").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageOrderFragment.this.popBackStack();
            }
        });

        // Save does nothing when mRows is null or empty. Otherwise it rewrites each row's order
        // field from its current list position.
        Button btnSave = topbar.addRightTextButton("保存", 2);
        btnSave.setTextColor(Color.parseColor("#FFA029"));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRows != null && mRows.size() != 0) {
                    //重新定义顺序给到后台
                    for (int i = 0; i < mRows.size(); i++) {
                        // Order values are 1-based strings: three rows become "1", "2" and "3"
                        // from top to bottom.
                        mRows.get(i).order = "" + (i + 1);
                    }

                    //给后台传递首页功能模块排序信息
                    Body body = new Body();
                    body.homeModuleRecords = mRows;

                    // Serializes the Body, so the request carries the rows under the key
                    // homeModuleRecords.
                    String parameters = HelperManager.getEntityHelper().toString(body);
                    mPublicPresenter.home_saveSort(parameters);
                }
            }
        });
    }

    /**
     * Request wrapper; its field name sets the JSON key sent to the server.
     */
    private class Body {
        //首页功能模块
        public List<WorkBenchModel> homeModuleRecords;
    }

    /**
     * Created with no data; init passes mRows to it and refreshes it once mRows is known.
     */
    EntityRecyclerAdapter<MyViewHolder, WorkBenchModel> mAdapter = new EntityRecyclerAdapter<MyViewHolder, WorkBenchModel>(
            null) {

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
            WorkBenchModel workBench = getItem(position);
            if (workBench != null) {
                holder.tv_name.setText(MyTextUtils.disposeString(workBench.name));
                holder.iv_drag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A finger down on the drag icon starts dragging this row at once.
                        // Returning false lets the touch continue to other handlers.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startDrag(holder);
                        }
                        return false;
                    }
                });
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_homepageorder, parent, false);
            return new MyViewHolder(v);
        }
    };

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_drag;

        public MyViewHolder(View v) {
            super(v);

            tv_name = v.findViewById(R.id.tv_name);
            iv_drag = v.findViewById(R.id.iv_drag);
        }
    }

    /**
     * Shows a loading dialog before each request and clears all dialogs on success or error.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String method) {
            showLoadingDialog();
        }

        @Override
        public void sucess(String method, String data) {
            dismissAllDialog();
            // Only the sort-save reply is handled; replies for other methods just dismiss the
            // dialogs.
            switch (method) {
                case "/home/saveSort":
                    JSONObject json = JsonResultUtils.parseJson(data);
                    // When parsing gives no JSON object, no result is set and the page stays open.
                    if (json != null) {
                        // Sets RESULT_OK before the success dialog, so the result is already in
                        // place when dismissing the dialog pops this page.
                        HomePageOrderFragment.this.setFragmentResult(Activity.RESULT_OK, new Intent());
                        showSuccessDialog("保存成功", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                HomePageOrderFragment.this.popBackStack();
                            }
                        });
                    }

                    break;
            }
        }

        @Override
        public void error(String method, Exception error) {
            dismissAllDialog();
        }

    };

    /**
     * Converts the list to JSON and parses it back into a new LinkedList, so drags and the Save
     * numbering act on that list instead of the one passed in.
     */
    public void setData(List<WorkBenchModel> list) {
        String json = HelperManager.getEntityHelper().toString(list);
        mRows = HelperManager.getEntityHelper().toListEntity(json, new TypeReference<LinkedList<WorkBenchModel>>() {
        });
    }

}
