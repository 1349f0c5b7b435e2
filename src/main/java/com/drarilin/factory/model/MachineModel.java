package com.drarilin.factory.model;

import java.math.BigDecimal;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 机台
 */
public class MachineModel extends BaseEntity<MachineModel> {
    /**
     * code : GF415
     * name : 卧式大型模具
     * model : USNSP
     * regionCode : MS400-800T
     * workShopCode : 001
     * labels : ["产线名称","工位代码"]
     * percentage : 0.00000
     */

    public String code;
    public String name;
    public String model;
    public String regionCode;
    public String workShopCode;
    /**
     * BigDecimal keeps the sample's five decimal places exactly, which a double would not.
     */
    public BigDecimal percentage;
    /**
     * A text code from 0 to 5, compared as a string.
     */
    public String state; // 状态值是枚举类型（0离线/脱机1在线2报警3运行4待机5准备）

    public String[] labels;
}
