package com.drarilin.factory.utils;

import com.drarilin.factory.model.JxUserModel;
import com.drarilin.factory.model.WelcomeSpeechModel;

import java.util.Calendar;
import java.util.List;

/**
 * Static lookup tables of the factory module (greetings, exception codes, shift letters, wheel
 * items) and the in-memory cache of the @-user list.
 */
public class PublicDataUtils {

    /**
     * Shift letters. A plan priority's last digit n (1-9) is shown as Letter[n - 1] + "班".
     */
    public static final String[] Letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};

    /**
     * Hour wheel items "1".."24"; the hour dialog selects index hour - 1 and parses the item back
     * with Integer.parseInt.
     */
    public static final String[] Hour24 = new String[24];

    /**
     * Minute wheel items "00".."59".
     */
    public static final String[] Minute = new String[60];

    static {
        for (int i = 0; i < Hour24.length; i++) {
            Hour24[i] = String.valueOf(i + 1);
        }
        for (int i = 0; i < Minute.length; i++) {
            Minute[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
    }

    /**
     * @-user list loaded by the @ dialog; null until loaded and again after dismissJxUserList.
     */
    private static List<JxUserModel> jxUserList;

    public static void setJxUserList(List<JxUserModel> list) {
        jxUserList = list;
    }

    public static List<JxUserModel> getJxUserList() {
        return jxUserList;
    }

    public static void dismissJxUserList() {
        jxUserList = null;
    }

    /**
     * 首页欢迎语：按当前时间段取标题、描述和背景。bgType 0 为白天样式（浅底深字），1 为夜间样式。
     * Never returns null.
     */
    public static WelcomeSpeechModel getHomePageWelcomeSpeech() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        WelcomeSpeechModel model = new WelcomeSpeechModel();
        model.hour = hour;
        if (hour >= 5 && hour < 9) {
            model.title = "早上好";
            model.describe = "新的一天开始了，祝你工作顺利！";
            model.bgType = 0;
        } else if (hour >= 9 && hour < 12) {
            model.title = "上午好";
            model.describe = "忙碌的上午，记得喝口水。";
            model.bgType = 0;
        } else if (hour >= 12 && hour < 14) {
            model.title = "中午好";
            model.describe = "吃过午饭了吗？休息一下吧。";
            model.bgType = 0;
        } else if (hour >= 14 && hour < 18) {
            model.title = "下午好";
            model.describe = "下午继续加油！";
            model.bgType = 0;
        } else {
            model.title = "晚上好";
            model.describe = "辛苦了，注意休息。";
            model.bgType = 1;
        }
        return model;
    }

    /**
     * 异常类型：10 达成率异常，20 合格率异常，30 投入产出率异常；其他值返回 null。
     */
    public static String getExceptionType(String abnormalType) {
        if ("10".equals(abnormalType)) {
            return "达成率异常";
        } else if ("20".equals(abnormalType)) {
            return "合格率异常";
        } else if ("30".equals(abnormalType)) {
            return "投入产出率异常";
        }
        return null;
    }

    /**
     * 异常流程类型：10 系统创建，20 处理，30 关闭；其他值返回空串。
     */
    public static String getExceptionFlowType(String flowType) {
        if ("10".equals(flowType)) {
            return "创建异常";
        } else if ("20".equals(flowType)) {
            return "处理异常";
        } else if ("30".equals(flowType)) {
            return "关闭异常";
        }
        return "";
    }

    /**
     * 异常优先级：1 高，2 中，3 低；其他值返回空串。
     */
    public static String getExceptionPriority(String priority) {
        if ("1".equals(priority)) {
            return "高优先级";
        } else if ("2".equals(priority)) {
            return "中优先级";
        } else if ("3".equals(priority)) {
            return "低优先级";
        }
        return "";
    }
}
