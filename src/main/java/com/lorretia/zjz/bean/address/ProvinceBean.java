/*
 * Each node holds an id, a name and child nodes of the same type, so one list of root nodes
 * describes the whole region tree.
 */
package com.lorretia.zjz.bean.address;

import java.util.List;

/**
 * 行政区域: 省 -> 市 -> 区, 每级同一结构
 */
public class ProvinceBean {

    private int id;
    private String name;
    private List<ProvinceBean> nodes;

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

    public List<ProvinceBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<ProvinceBean> nodes) {
        this.nodes = nodes;
    }

    /**
     * Returns name unchanged, as the label shown for this node in a picker.
     */
    public String getPickerViewText() {
        return name;
    }
}
