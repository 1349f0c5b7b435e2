package com.drarilin.factory.model;

import java.math.BigDecimal;

/** 工位机预警 */
public class WorkShopRegionWarningModel {
    /** 等级 */
    public String grade;
    /** 数量 */
    public BigDecimal count;
}
