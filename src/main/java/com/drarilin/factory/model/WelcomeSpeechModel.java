package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 晚上好 欢迎
 */
public class WelcomeSpeechModel extends BaseEntity<WelcomeSpeechModel> {
    /**
     * hour : 10
     * title : 欢迎东方神起！
     * describe : 来啦？要不你先歇会，我准备准备就去。
     * bgType : 1
     */

    public int hour;// 时间0-24小时
    public String title; // 欢迎东方神起！  标题
    public String describe; // 来啦？要不你先歇会，我准备准备就去。 描述
    public int bgType; // 背景图片 1 [07-12]  2 [12-18] 3 [18-24]
}
