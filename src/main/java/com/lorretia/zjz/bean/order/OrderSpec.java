/*
 * Photo size spec with a name, instruction text and the canSelectColorMeal flag. It is
 * Serializable so that PreviewPhotoListBean, which holds one, can travel as a Serializable Intent
 * extra.
 */
package com.lorretia.zjz.bean.order;

import java.io.Serializable;

/**
 * 证件照规格
 */
public class OrderSpec implements Serializable {

    private String name;
    private String instruction;
    /**
     * Read through isCanSelectColorMeal, and false until it is set.
     */
    private boolean canSelectColorMeal;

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

    public boolean isCanSelectColorMeal() {
        return canSelectColorMeal;
    }

    public void setCanSelectColorMeal(boolean canSelectColorMeal) {
        this.canSelectColorMeal = canSelectColorMeal;
    }
}
