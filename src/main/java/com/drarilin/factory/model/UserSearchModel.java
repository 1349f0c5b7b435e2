/*
 * Holds one user search result: name, portrait, organization, id, a checked int, a select flag and
 * colored labels.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

public class UserSearchModel extends BaseEntity<UserSearchModel> {
    /**
     * name : 160759928
     * headPortrait : /static/wap/images/no_head.png
     * organization : 手打的
     * userId : 442551472378963
     * checked : 1
     * label : [{"backgroundColor":"#611345","color":"#34123","name":"测试qqq"},{"backgroundColor":"#611345","color":"#61345","name":"地方"}]
     */


    public String name;
    public String headPortrait;
    public String organization;
    public String userId;
    public int checked;
    /**
     * Starts false on each new result and is separate from checked, so setting one leaves the
     * other unchanged.
     */
    public boolean select = false;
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
