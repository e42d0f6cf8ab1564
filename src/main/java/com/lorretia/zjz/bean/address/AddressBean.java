/*
 * Carries one delivery address: server ids, the recipient's name and mobile, the province, city
 * and district names, a free-text detail line, and icontype for local list state. Being
 * Serializable, it can go in an Intent or Bundle as an extra.
 */
package com.lorretia.zjz.bean.address;

import java.io.Serializable;

/**
 * 收货地址; icontype 0 编辑, 1 未选, 2 选中 (仅本地)
 */
public class AddressBean implements Serializable {

    /**
     * id and areaId are separate ints, and each reads 0 when not set.
     */
    private int id;
    private int areaId;
    private String recipientsName;
    private String recipientsMobile;
    /**
     * The region is kept as three separate names, and detailedAddress holds the rest of the
     * address.
     */
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * As an int, icontype starts at 0, the edit state in the class note, until code sets it.
     */
    private int icontype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public void setRecipientsMobile(String recipientsMobile) {
        this.recipientsMobile = recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public int getIcontype() {
        return icontype;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }
}
