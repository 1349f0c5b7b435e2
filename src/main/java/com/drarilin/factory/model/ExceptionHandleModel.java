package com.drarilin.factory.model;

import java.util.List;

public class ExceptionHandleModel {
    /**
     * id : 4177727216040769
     * images : ["8484.png","8484.png"]
     * description : 测试测试测试测试测
     * flowType : 2
     */
//flowType 1 创建 2 处理 3 不创建
    public String id;
    public String description;
    /**
     * An int here, while other models hold flowType as text.
     */
    public int flowType;
    public List<String> images;
    public List<ExceptionLabelModel> labelContents;
}
