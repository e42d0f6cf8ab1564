/*
 * Wraps the express company list in data; each Express pairs an int id with a display name.
 */
package com.lorretia.zjz.bean.express;

import java.util.List;

/**
 * 快递公司列表
 */
public class ExpressListBean {

    private List<Express> data;

    public List<Express> getData() {
        return data;
    }

    public void setData(List<Express> data) {
        this.data = data;
    }

    /**
     * 快递公司; id 即 expressType
     */
    public static class Express {

        /**
         * id reads 0 when absent, so an expressType of 0 can mean that no value was received.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
