package com.drarilin.factory.model;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/** 工位机 */
public class WorkBenchModel extends BaseEntity<WorkBenchModel> {
    /** 模块名称id */
    public String moduleId;
    /** 模块名称 */
    public String name;
    /** 标题 */
    public String title;
    /** 描述 */
    public String description;
    /** icon */
    public String picUrl;
    /** 对象 menu */
    public List<MenuItemModel> menu;
    /** 头色值 headColor */
    public String headColor;
    /** 内链地址 interUrl */
    public String interUrl;
    /** 大小 androidHeight */
    public String androidHeight;
    /** 模块类型 type 1 APP模块 2 外链*/
    public String type;
    /** 内链顺序 order */
    public String order;
    /** 索引(相对于栏目显示则为栏目ID反之为0) */
    public String appModule;
    /** bitmap（内存） */
    @JSONField(serialize = false)
    public Bitmap bitmap;
    /** 是否加载Url失败 */
    public boolean isLoadUrlError;
    /** 是否加载界面已完成 */
    public boolean isLoadUrlPageFinished;
}
