/*
 * Holds one page of an organization view in three parts: head entries with org id and name, middle
 * entries with org id, count and name, and bottom entries for users with role, portrait and
 * labels. Middle and bottom entries extend BaseEntity, while head entries do not. Counts are
 * strings, so sorting or adding them needs parsing first.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

public class UserModeModel {

    /**
     * headData : [{"orgId":"1","name":"四川有限公司"}]
     * middleData : [{"orgId":"1","count":"5","name":"研发部"},{"orgId":"2","count":"16","name":"测试01有限部"},{"orgId":"3","count":"17","name":"消防部mmmmmmmm"},{"orgId":"4","count":"222","name":"全决调度部更新1"}]
     * bottomData : [{"name":"产品名称1","userId":"2002-01-01","role":"是","headPortrait":"二次","checked":1,"label":[{"backgroundColor":"#611345","color":"#34123","name":"测试qqq"},{"backgroundColor":"#611345","color":"#61345","name":"地方"}]},{"name":"产品名称1","userId":"2022-01-01","role":"是","headPortrait":"二次","checked":0,"label":[{"backgroundColor":"#611345","color":"#34123","name":"测试qqq"},{"backgroundColor":"#611345","color":"#61345","name":"地方"}]},{"name":"产品名称1","userId":"2022-01-01","role":"是","headPortrait":"二次","checked":0,"label":[{"backgroundColor":"#611345","color":"#34123","name":"测试qqq"},{"backgroundColor":"#611345","color":"#61345","name":"地方"}]}]
     */


    public List<HeadDataBean> headData;
    public List<MiddleDataBean> middleData; // level
    public List<BottomDataBean> bottomData;

    public static class HeadDataBean {
        /**
         * orgId : 1
         * name : 四川有限公司
         */

        public String orgId;
        public String name;

    }

    public static class MiddleDataBean extends BaseEntity<MiddleDataBean> {
        /**
         * orgId : 1
         * count : 5
         * name : 研发部
         */

        public String orgId;
        public String count;
        public String name;
        /**
         * Absent from the sample above, so it stays null unless the data or other code sets it.
         */
        public String order; // 排序  0 下层   1 上层    只在面包屑里面展示

    }

    public static class BottomDataBean extends BaseEntity<BottomDataBean> {
        /**
         * name : 产品名称1
         * userId : 2002-01-01
         * role : 是
         * headPortrait : 二次
         * checked : 1
         * label : [{"backgroundColor":"#611345","color":"#34123","name":"测试qqq"},{"backgroundColor":"#611345","color":"#61345","name":"地方"}]
         */

        public String name;
        /**
         * A plain string with no format checked here; the sample even fills it with date-like
         * text.
         */
        public String userId;
        public String role;
        public String headPortrait;
        public int checked;
        /**
         * Separate from the checked int and starts false; nothing in this class keeps the two in
         * step.
         */
        public boolean select = false;
        /**
         * Label colors and names are plain strings with no format check, so any value given is
         * kept as is.
         */
        public List<LabelBean> label;

        public static class LabelBean {
            /**
             * backgroundColor : #611345
             * color : #34123
             * name : 测试qqq
             */

            public String backgroundColor;
            public String color;
            public String name;

        }
    }
}
