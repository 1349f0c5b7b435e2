/*
 * Holds a role's details: names, group, timestamps, user count, its users and its authorities
 * grouped by integer type. Each user has a checked int, a select boolean that starts false, a type
 * string that starts empty, and a list of colored labels.
 */
package com.drarilin.factory.model;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailModel {

    public String id;
    public String roleCnname;
    public String roleEnname;
    public String groupId;
    public String groupName;
    public String createdTime;
    public String updatedTime;
    public int userSize;
    /**
     * Typed Object, so its contents need a cast before use.
     */
    public Object authorityIdList;
    /**
     * Declared as ArrayList rather than List, so anything assigned here must be an ArrayList.
     */
    public ArrayList<SysUserDTOListBean> sysUserDTOList;// 用户名单
    public List<AuthorityListBean> authorityList; // 权限  类型明细

    public static class SysUserDTOListBean {

        public String id;
        public String username;
        public String organization;
        public String headPortrait;

        public int checked; // 默认 都会选中  未选中的需要 查询结果来判断是否选中
        /**
         * Starts as an empty string rather than null, so reading it before it is set does not give
         * null.
         */
        public String type = ""; // 是否启用 启用  true 停用  false 默认false
        public List<LabelBean> label;

        public boolean select = false; // 是否启用 启用  true 停用  false 默认false
        public static class LabelBean {
            public String backgroundColor;
            public String color;
            public String name;
        }
    }

    public static class AuthorityListBean {

        public int type;
        public List<ListBean> list;

        public static class ListBean {

            public String authorityId;
            public int authorityType;
            public String authorityCnname;
            public String authorityIcon;
        }
    }
}
