/*
 * Carries one order as a single object: its identity, status and type codes, money amounts, times,
 * spec, photos, delivery address and express details. Being Serializable, it can travel as an
 * Intent extra. PayDialog reads its amount and orderNumber.
 */
package com.lorretia.zjz.bean.order;

import com.lorretia.zjz.bean.album.ALbumBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import java.io.Serializable;
import java.util.List;

/**
 * 订单; status 0 关闭, 10 待支付, 20 已支付, 21 待发货, 22 已发货, 24 已完成, 30 已退款; type 1 电子照, 2 冲印
 */
public class Order implements Serializable {

    /**
     * id is the numeric record key and orderNumber is the string that PayDialog passes to the
     * payment callback; the two are separate values.
     */
    private int id;
    private String orderNumber;
    /**
     * status and type are the codes listed in the class note. As ints they read 0 when absent,
     * which for status is the closed code.
     */
    private int status;
    private int type;
    /**
     * orderType is a separate string next to the int type; this class does not derive either one
     * from the other.
     */
    private String orderType;
    /**
     * Money values stay as the strings received, so this class does no rounding; PayDialog prints
     * amount right after the yuan sign, e.g. 9.90 shows as ￥9.90.
     */
    private String amount;
    private String refundAmount;
    /**
     * createTime, payTime and refundTime are strings while expireUtc is a long, so only the expiry
     * can be compared as a number without parsing.
     */
    private String createTime;
    private String payTime;
    private String refundTime;
    private long expireUtc;
    /**
     * Serializing an Order throws NotSerializableException if spec, either list object or any list
     * element is not Serializable; ALbumBean is.
     */
    private OrderSpec spec;
    private List<PreviewPhotoBean> previewPhotoBeanList;
    private List<ALbumBean> photo;
    /**
     * The recipient and region fields match AddressBean's and are held on the order itself; the
     * order keeps no address id.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    /**
     * printCount reads 0 when absent, and print and express prices sit in three separate string
     * fields beside the overall amount.
     */
    private int printCount;
    private String firstPrintAmount;
    private String printAmount;
    private String expressPrice;
    /**
     * expressCompany and expressNumber are plain strings and are null until set.
     */
    private String expressCompany;
    private String expressNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public long getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(long expireUtc) {
        this.expireUtc = expireUtc;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }

    public List<PreviewPhotoBean> getPreviewPhotoBeanList() {
        return previewPhotoBeanList;
    }

    public void setPreviewPhotoBeanList(List<PreviewPhotoBean> previewPhotoBeanList) {
        this.previewPhotoBeanList = previewPhotoBeanList;
    }

    public List<ALbumBean> getPhoto() {
        return photo;
    }

    public void setPhoto(List<ALbumBean> photo) {
        this.photo = photo;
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

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public String getFirstPrintAmount() {
        return firstPrintAmount;
    }

    public void setFirstPrintAmount(String firstPrintAmount) {
        this.firstPrintAmount = firstPrintAmount;
    }

    public String getPrintAmount() {
        return printAmount;
    }

    public void setPrintAmount(String printAmount) {
        this.printAmount = printAmount;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }
}
