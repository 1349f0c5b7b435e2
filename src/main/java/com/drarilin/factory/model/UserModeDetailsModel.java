/*
 * Holds one user's profile: name, portrait, id, sex, department path, colored labels and roles.
 * Each role holds its authorities grouped by integer type.
 */
package com.drarilin.factory.model;

import java.util.List;

public class UserModeDetailsModel {

    public String name;
    public String headPortrait;
    public String userId;
    public String sex; // 男/女  为空隐藏性别
    public String deptPath;
    public List<LabelBean> label;// 标签
    public List<RolesBean> roles;

    public static class LabelBean {
        /**
         * backgroundColor : #FF9400
         * color : #FF9400
         */

        public String backgroundColor;
        public String color;
        public String name;
    }

    public static class RolesBean {

        public String name;
        /**
         * Defaults to 1 on each new role, so a role whose state is never set falls into the state
         * 1 case.
         */
        public int state = 1; // 不显示  不等于1就是颜色
        public List<AuthorityListBean> authorityList;

        public static class AuthorityListBean {
            /**
             * type : 3
             * list : [{"authorityId":"439304924406369","authorityCnname":"登陆权限","authorityIcon":"/app/rolePermission/icon/1111.png","authorityType":3}]
             */

            public int type;
            /**
             * Items in one type group. In the sample, each item's authorityType matches the
             * group's type, 3.
             */
            public List<ListBean> list;

            public static class ListBean {
                /**
                 * authorityId : 439304924406369
                 * authorityCnname : 登陆权限
                 * authorityIcon : /app/rolePermission/icon/1111.png
                 * authorityType : 3
                 */

                public String authorityId;
                public String authorityCnname;
                public String authorityIcon;
                public int authorityType;

            }
        }
    }
}
