/*
 * Builds the launch Intent for the face-liveness check. It picks one random liveness action,
 * writes it and a fixed set of quality thresholds into the face SDK's shared configuration, and
 * returns an Intent for the liveness activity that carries the caller's type string. The
 * configuration is stored on the FaceSDKManager singleton, so it is in place before the caller
 * starts the returned Intent; this method never starts the Intent itself.
 */
package com.drarilin.factory.utils;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.drarilin.factory.activity.FaceLivenessExpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PublicUtils {

    // ========================================================================= 人脸识别
    public static Intent startFaceActivity(Activity activity, String type){
        // With no activity there is nothing to build the Intent from, so null is returned and the
        // SDK configuration is left untouched; callers must check for null before starting it.
        if(null == activity){
            return null;
        }

        // 从以下7种动作中，随机挑选出1种动作，传给SDK
        List<LivenessTypeEnum> passActions = new ArrayList<>();
        passActions.add(LivenessTypeEnum.Eye);
        passActions.add(LivenessTypeEnum.Mouth);
        passActions.add(LivenessTypeEnum.HeadUp);
        passActions.add(LivenessTypeEnum.HeadDown);
        passActions.add(LivenessTypeEnum.HeadLeft);
        passActions.add(LivenessTypeEnum.HeadRight);
        passActions.add(LivenessTypeEnum.HeadLeftOrRight);
        List<LivenessTypeEnum> actionList = new ArrayList<>();
        // The loop runs once, so actionList always holds exactly one action. Each pick is removed
        // from passActions so that a larger bound would draw distinct actions, but only up to the
        // seven entries.
        for (int i = 0; i < 1; ++i) {
            Random random = new Random();

            int index = random.nextInt(passActions.size());
            LivenessTypeEnum action = passActions.get(index);
            passActions.remove(index);

            actionList.add(action);
        }
        // The config object is read from the SDK singleton, changed in place, and stored back
        // below, so these values apply to whatever later reads the configuration from
        // FaceSDKManager.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(actionList); // 设置活体动作
        config.setLivenessRandom(true); // 设置动作并乱顺序
        config.setBlurnessValue(0.5F); // 设置模糊度阈值
        config.setBrightnessValue(40.0F); // 设置光照阈值
        config.setCropFaceValue(400); // 设置剪切图像大小
        config.setHeadPitchValue(10); // 设置头部俯仰角度
        config.setHeadRollValue(10); // 设置头部翻滚角度
        config.setHeadYawValue(10); // 设置头部左右旋转角度
        config.setMinFaceSize(200); // 设置可检测的人脸大小
        config.setNotFaceValue(0.6F); // 设置非人脸阈值
        config.setOcclusionValue(0.5F); // 设置遮挡阈值--->戴眼镜，口罩
        config.setCheckFaceQuality(true); // 设置打开质量检测
        config.setFaceDecodeNumberOfThreads(2); // 人脸检测线程数
        config.setSound(true); // 是否开启动作活体声音提示
        FaceSDKManager.getInstance().setFaceConfig(config);

        Intent intent = new Intent(activity, FaceLivenessExpActivity.class);
        // The type string is copied into the Intent unchanged, null included.
        intent.putExtra("type", type);

        return intent;
    }
}
