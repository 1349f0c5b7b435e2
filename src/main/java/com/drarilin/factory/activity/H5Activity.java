/*
 * Hosts an H5Fragment for a workbench entry passed as JSON in the "workbench" extra, and registers
 * this task under the entry's name in BaseApplication. showSuspension turns the page into a
 * floating window from a screenshot, then moves the launching task, whose id arrives in "taskId",
 * back to the front. finish undoes the floating entry and the registration, and also returns to
 * that parent task.
 */
package com.drarilin.factory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.drarilin.factory.R;
import com.drarilin.factory.fragment.H5Fragment;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.factory.utils.FloatingUtils;
import com.drarilin.publiclib.utils.BaseActivity;
import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.BaseFragment;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.qmuiteam.qmui.arch.QMUIFragment;

import my.function_library.HelperClass.HelperManager;

public class H5Activity extends BaseActivity {

    private WorkBenchModel mWorkBench;
    /**
     * Holds -1 when the caller passed no taskId, and in that case goParentActivity does nothing.
     */
    private int mParentTaskId;//父程序taskid

    @Override
    protected void onCreate(Bundle bundle) {
        // The orientation is requested before super.onCreate, and the request is skipped only on
        // API 26.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(bundle);

        Intent intent = getIntent();
        mParentTaskId  = intent.getIntExtra("taskId", -1);

        mWorkBench = HelperManager.getEntityHelper().toEntity(intent.getStringExtra("workbench") , WorkBenchModel.class);
        H5Fragment h5Fragment = new H5Fragment();
        h5Fragment.setData(mWorkBench);
        startFragment(h5Fragment);

        // Registration is skipped when the extra did not parse, which matches the null check in
        // finish.
        if(mWorkBench != null)
            BaseApplication.addTaskID(mWorkBench.name, this.getTaskId());

    }

    protected int getContextViewId() {
        return R.id.container;
    }

    @Override
    public void finish() {
        super.finish();
        if(mWorkBench != null){
            FloatingUtils.getSington().remove(mWorkBench, true);
            BaseApplication.removeTaskID(mWorkBench.name);
        }

        // Runs whether or not a workbench was parsed, so closing the page returns to the parent
        // task whenever its id is known.
        goParentActivity(false);
    }

    public void goParentActivity(boolean isAnimation){
        if(mParentTaskId != -1) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(mParentTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
            if (isAnimation) {
                QMUIFragment.TransitionConfig transitionConfig = new QMUIFragment.TransitionConfig(R.anim.h5_slide_in_bottom, R.anim.h5_slide_out_top
                        , R.anim.h5_slide_in_top, R.anim.h5_slide_out_bottom);
                overridePendingTransition(transitionConfig.popenter, transitionConfig.popout);
            }
        }
    }

    public void showSuspension(){
        // Allows at most 3 floating entries; asking for another shows an error dialog on the
        // current fragment.
        if(FloatingUtils.getSington().size() >= 3){
            ((BaseFragment) getCurrentFragment()).showErrorDialog("小程序最小存放不能超过3个!");
        }else {

            // Without overlay permission it only asks for it. The result callback is empty, so the
            // user has to trigger this again after granting it.
            if (!PermissionUtils.checkPermission(H5Activity.this)) {
                PermissionUtils.requestPermission(H5Activity.this, new OnPermissionResult() {
                    public void permissionResult(boolean isOpen) {
                    }
                });
            } else {
                View view = getWindow().getDecorView();

                // Turning the cache off and back on throws away any old bitmap, so
                // buildDrawingCache captures the screen as it is now.
                view.setDrawingCacheEnabled(false);
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();

                FloatingUtils.getSington().add(mWorkBench, false);

                FloatingUtils.getSington().showFloatingWindow(H5Activity.this, view.getDrawingCache());

                // Moves back to the parent task 50 ms later, using the slide animations.
                getMyHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goParentActivity(true);
                    }
                }, 50);
            }
        }
    }

}
