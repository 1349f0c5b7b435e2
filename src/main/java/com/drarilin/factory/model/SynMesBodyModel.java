package com.drarilin.factory.model;

import java.util.List;

public class SynMesBodyModel {
    public List<String> orderCodes; // 生产订单列表	Array    否	["20240117000006","20240117000007"]
    /**
     * The only field marked required; orderCodes is marked optional.
     */
    public String factoryCode; // 工厂代码	String    是	0510
}
