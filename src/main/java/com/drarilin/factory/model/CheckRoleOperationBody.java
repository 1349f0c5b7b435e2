/*
 * Pairs one id with a list of users, each given as an id, a username and a head portrait.
 */
package com.drarilin.factory.model;

import java.util.List;

public class CheckRoleOperationBody {

    public String id;
    public List<SysUserDTOListBean> sysUserDTOList;

    public static class SysUserDTOListBean {
        public String id;
        public String username;
        public String headPortrait;
    }
}
