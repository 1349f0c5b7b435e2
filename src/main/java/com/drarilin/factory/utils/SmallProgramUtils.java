/*
 * Opens a workbench mini program as its own Android task. If a task for the workbench's name
 * already exists, it drops the workbench's floating entry and brings that task to the front.
 * Otherwise it starts H5Activity in a new document task and hands over the serialized workbench
 * and the caller's task id. Both paths apply the same slide-in transition to the calling activity.
 */
package com.drarilin.factory.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

import com.drarilin.factory.R;
import com.drarilin.factory.activity.H5Activity;
import com.drarilin.factory.model.WorkBenchModel;
import com.drarilin.publiclib.utils.BaseApplication;
import com.qmuiteam.qmui.arch.QMUIFragment;

import my.function_library.HelperClass.HelperManager;

public class SmallProgramUtils {

    public static void openSmallProgram(Activity activity, WorkBenchModel workBench){
        // A null activity or workbench does nothing.
        if(null == activity || null == workBench){return;}

        ActivityManager.AppTask task = BaseApplication.hasTask(workBench.name);
        if(null != task){
            FloatingUtils.getSington().remove(workBench, true);
            // Reusing the found task avoids opening a second copy, because the launch flags below
            // would otherwise always create a new one.
            task.moveToFront();

            QMUIFragment.TransitionConfig transitionConfig = new QMUIFragment.TransitionConfig(
                    R.anim.h5_slide_in_bottom, R.anim.h5_slide_out_top,
                    R.anim.h5_slide_in_top, R.anim.h5_slide_out_bottom);

            // Only the enter and exit animations of the config are used here. The call follows the
            // task switch so that it affects that transition.
            activity.overridePendingTransition(transitionConfig.enter, transitionConfig.exit);
        }else {
            Intent intent = new Intent();

            // 传递当前Task
            intent.putExtra("taskId", activity.getTaskId());

            // The workbench travels as a string, so H5Activity has to rebuild it from this text.
            intent.putExtra("workbench", HelperManager.getEntityHelper().toString(workBench));
            intent.setClass(activity, H5Activity.class);

            // NEW_DOCUMENT together with MULTIPLE_TASK opens a separate task on every launch, even
            // for the same activity class, which is why an existing task is looked up first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);

            QMUIFragment.TransitionConfig transitionConfig = new QMUIFragment.TransitionConfig(
                    R.anim.h5_slide_in_bottom, R.anim.h5_slide_out_top,
                    R.anim.h5_slide_in_top, R.anim.h5_slide_out_bottom);

            activity.overridePendingTransition(transitionConfig.enter, transitionConfig.exit);
        }
    }
}
