/*
 * Holds three chart blocks: a table of top items in tops, and two numeric series in bar and bars.
 * Series values are lists of Doubles. Table rows keep days as a double but number as a string, so
 * comparing the two needs different handling.
 */
package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

public class TurnoverDayDetailsModel extends BaseEntity<TurnoverDayDetailsModel> {

    /**
     * tops : {"name":"在库天数>100天，在制品数量最多的5个物料","type":"table","content":[{"describe":"tests","id":"10","mtart":"001","name":"tedtsds","number":"23","days":12},{"describe":"tests","id":"10","mtart":"002","name":"tedtsds","number":"23","days":12},{"describe":"tests","id":"10","mtart":"003","name":"tedtsds","number":"23","days":12}]}
     * bar : {"name":"在库天数>100天","data":[1283,1136,995,887,756]}
     * bars : {"name":"在制品数量","type":"bar","data":[1105,775,651,589,347]}
     */


    public TopsBean tops;
    public BarBean bar;
    public BarsBean bars;

    public static class TopsBean {
        /**
         * name : 在库天数>100天，在制品数量最多的5个物料
         * type : table
         * content : [{"describe":"tests","id":"10","mtart":"001","name":"tedtsds","number":"23","days":12},{"describe":"tests","id":"10","mtart":"002","name":"tedtsds","number":"23","days":12},{"describe":"tests","id":"10","mtart":"003","name":"tedtsds","number":"23","days":12}]
         */

        public String id;
        public String title;
        public String title_icon;
        public List<ContentBean> content;

        public static class ContentBean {
            /**
             * describe : tests
             * id : 10
             * mtart : 001
             * name : tedtsds
             * number : 23
             * days : 12
             */

            public String id;
            /**
             * Held as a double, so a whole day count such as the sample 12 reads back as 12.0.
             */
            public double days;
            public String number;
            public String describe;
            public String mtart;
            public String name;

        }
    }

    public static class BarBean {
        /**
         * name : 在库天数>100天
         * data : [1283,1136,995,887,756]
         */

        public String name;
        /**
         * One value per bar. The sample values are whole numbers, but they are held as Double.
         */
        public List<Double> data;

    }

    public static class BarsBean {
        /**
         * name : 在制品数量
         * type : bar
         * data : [1105,775,651,589,347]
         */

        public String name;
        /**
         * BarBean has no type string; apart from that, the two series blocks have the same shape.
         */
        public String type;
        public List<Double> data;

    }
}
