/*
 * Holds one group name with the roles found under it, each role given as id, name and user count.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

public class RoleSearchModel extends BaseEntity<RoleSearchModel> {

    public String groupName;
    public List<RolesBean> roles;

    public static class RolesBean extends BaseEntity<RolesBean> {

        public String roleId;
        public String roleName;
        public int userSize;

    }
}
