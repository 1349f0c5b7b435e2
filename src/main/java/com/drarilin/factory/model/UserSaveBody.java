/*
 * Pairs a user id with a list of role id strings.
 */
package com.drarilin.factory.model;

import java.util.List;

public class UserSaveBody {
    public String userId;
    public List<String> roleIds;
}
