package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 异常管理
 */
public class ExceptionModel extends BaseEntity<ExceptionModel> {

    /**
     * companyCode : 123
     * companyName : UHUJD
     * workshopCode : 77777
     * workshopName : 12
     * id : 634074842316590336
     * priority : 3
     * monitor : xxxyyy
     * operator : xxxyyy
     * item : 测试
     * itemDesc : 测试事项 1级
     * percentage : 1
     * operatorPhoto : 8484.png
     * description : 测试事件1 测试34 投诉1级
     * machineCode : 77777
     * machineName : 12
     * createTime : 2024-01-04T21:56:56
     * operatorCreate : WXGHM
     */
    // soStatus  CloseTime  可能没有
    public String companyCode;
    public String companyName;
    public String workshopCode;
    public String workshopName;
    public String id;
    /**
     * Text, although the sample value is numeric; compare it as a string.
     */
    public String priority; // 暂提供=3
    public String priorityVal; // 需要   取优先级 需要根据eventCustomFieldsDtos 里面查找自定义字段   workshopName  查找customColumn 字段 unit
    public String operator;
    public String monitor;
    public String item;
    public String itemDesc;
    /**
     * Text, so parse it before any arithmetic.
     */
    public String percentage; // percentage  百分比 没有成本=0 有百分制度=其他指标
    public String abnormalType; // 1 库存管理(MM模块)  2 生产管理(PP模块)
    public String shopOrder;


    public String operatorPhoto;  // 处理人头像
    public String operatorName; // 处理人名称
    public String description;

    public List<ExceptionOperatorModel> operators; // 职能
    public List<ExceptionBomModel> bomList; // 物料列表
    public String machineCode; // 机台code
    public String machineName;
    /**
     * Date-time as text; createTimeNumber below holds the numeric timestamp.
     */
    public String createTime;

    public String operatorCreate; // 创建人员
    public String workcenterCode;// 处理部门 code
    public String workcenterName;// 处理部门 名称
    public String state; // 升级 才有  1 已处理升级前
    public String finalProcessingTime; // 最终处理时间
    public String closeTime;// 办结时间
    public String lastCommentTime;// 最后评论时间
    public String soStatus;  // 生产订单状态
    /**
     * A primitive long, so it stays 0 when the response does not fill it.
     */
    public long createTimeNumber; // 时间戳

}
