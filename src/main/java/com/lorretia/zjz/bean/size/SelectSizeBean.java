/*
 * One photo size in a size list: a server id, name, instruction text, and integer width and
 * height, plus the local isChecked flag. Its name, width and height have the same types as
 * Constants.Select_Size_Name, Select_Size_width and Select_Size_height, which hold the current
 * choice.
 */
package com.lorretia.zjz.bean.size;

/**
 * 证件照尺寸; isChecked 1 选中 (仅本地)
 */
public class SelectSizeBean {

    private int id;
    private String name;
    private String instruction;
    private int width;
    private int height;
    /**
     * An int rather than a boolean, and 0 until it is set.
     */
    private int isChecked;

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

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
