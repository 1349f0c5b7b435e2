package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 仪表盘详情
 */
public class MachineDetailsModel extends BaseEntity<MachineDetailsModel> {


    /**
     * Shared by the quality and production views; the note on each field says which one fills it.
     */
    public String numbers;
    public String shopOrder; // 生产订单
    public String product; // 质量 生产
    public String productId;  // 质量 生产
    public String measurement; // 质量 生产
    public String site; // 质量 生产
    public String resource; // 生产
    public String department; // 质量 生产
    public String hour; // 生产
    public String jobNumber; // 质量 生产 员工编号
    public String workCenter; // 质量 生产
    public String workTime; // 质量 生产  计划工时
    public String reason; // 质量 生产
    /**
     * Rates arrive as text; parse them before arithmetic.
     */
    public String planNum; // 质量 生产 计划良率
    public String finishNum; // 质量 生产 生产合格良率
    public String productionDate; // 生产 生产日期
    public String scheduledStartDate; // 生产 计划开工
    public String dealPeople; // 生产
    public String dealPhone; // 生产
    /**
     * Text code, so compare with "1" or "2" as strings.
     */
    public String type; // 质量  代码类型	1:不良代码, 2:材料不良代码
    public String item;  // 质量
    public String itemDes;  // 质量
    public String code;  // 质量
    public String sign;  // 质量     合格良率 不合格
    public String id; // 巡检记录Id
    public String status; // 质量


    public String qualificationRate; // 质量 返回的合格良率
    public String completionRate; // 达成率  质量版块要出  质量直接返回不然就是需要
    public String soStatus; // 是否开工: 1:开工, 2: 验收 3: 管理确认，是===开工
}
