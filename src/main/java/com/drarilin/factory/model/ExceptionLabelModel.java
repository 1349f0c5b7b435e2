package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 标签
 */
public class ExceptionLabelModel extends BaseEntity<ExceptionLabelModel> {
    /**
     * id : 211678501732167681
     * labelId : 205968582024847360
     * labelName : 标签5601
     * createName : admin
     * dataSource : 1
     * content : 222222222537289689
     */
    // dataSource [筛选]  2 为标签名称为"标签0" 则后端未登记， 需提醒登记(操作用户非可登记权限，提醒用户如何操作，目前人员不定，故后续补充) 3 为标签名称为"标签1" 且可直接启动流程
    // labelType [筛选] 1 文本 2多选 3 下拉    labelType=2  mutli_content

    public String id;
    public String labelId;
    public String labelName;
    /**
     * Held as text, so match "1", "2" or "3" as strings; multiContent applies when it is "2".
     */
    public String labelType;
    public String createName;
    public String dataSource;
    public String content;
    public List<ExceptionLabelDetailsOptionModel> multiContent;
    /**
     * Handling details for this label, with their own content and option list.
     */
    public ExceptionLabelDetailsModel abnormalLabelDeal;

    public String needNotice; //  处理完 增加详情里面没有relationId  是否提醒
}
