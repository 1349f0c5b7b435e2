/*
 * Holds one order line: its code, start time, mold, count, material and resource, plus a check
 * flag.
 */
package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

public class SynchronizationOrderModel extends BaseEntity<SynchronizationOrderModel> {


    /**
     * orderCode : 8664686
     * startTime : 2022-12-12 20:59:00
     * mold : 155
     * orderCount : 72905
     * materielDesc : 1556
     * resourceCode : 45564
     */

    public String orderCode;
    public String startTime;
    public String mold;
    public String orderCount;
    public String materielDesc;
    public String resourceCode;
    public String materialCode;

    /**
     * Starts false on every new instance, so a line is unchecked until something sets it.
     */
    public boolean check = false;
}
