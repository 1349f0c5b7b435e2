/*
 * Holds a full role record for editing: identity, group, timestamps, user count, two int flags and
 * two authority trees. The class and each of its nested beans implement Serializable, so an
 * instance can be serialized whole. Any new nested type must also be Serializable for that to keep
 * working. sysUserDTOList and authorityIdList are typed Object, so callers must cast them to read
 * their contents.
 */
package com.drarilin.factory.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用于编辑角色传本身数据，存储历史数据修改后不变回显状态
 */

public class NewEditRoleModel implements Serializable {

    public String id;
    public String groupId;
    public String groupName;
    public String roleCnname;
    public String roleEnname;
    public String createdTime;
    public String updatedTime;
    public int userSize;
    public Object sysUserDTOList;
    public Object authorityIdList;
    /**
     * Workbench entries. Each entry holds its own list of authority items, and every item has a
     * checked int.
     */
    public List<AppWorkBenchListBean> appWorkBenchList;
    /**
     * Authorities grouped by an integer type; each group holds a list of authority items.
     */
    public List<AuthorityListBean> authorityList;

    public int defaultFlag; // [筛选]  defaultFlag=1 默认不能删除
    public int chooseFlag; // [筛选]  chooseFlag=1 人员授予拥有


    /**
     * Java serialization follows these fields, so a non-serializable field added here would make
     * serializing the outer role fail.
     */
    public static class AppWorkBenchListBean implements Serializable {

        public String id;
        public int order;
        public String interUrl;
        public String title;
        public String name;
        public String picUrl;
        public String appModule;
        public int type;
        public String creator;
        public String code;
        public String updateTime;
        public String headColor;
        public String createTime;
        public int state;
        public int checked;
        public String description;
        public int auth;
        public List<SysAuthorityListBean> sysAuthorityList;
        public String serverRsaPriKey;
        public String clientRsaPubKey;


        public static class SysAuthorityListBean implements Serializable {

            public String id;
            public String authorityCnname;
            public String authorityEnname;
            public String authorityIcon;
            public int type;
            public String state;
            public String createdTime;
            public String updatedTime;

            public int checked;

        }
    }

    public static class AuthorityListBean implements Serializable {

        public int type;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String id;
            public String authorityCnname;
            public String authorityEnname;
            public String authorityIcon;
            public int type;
            public String createdTime;
            public String updatedTime;
            public int checked;

        }
    }
}
