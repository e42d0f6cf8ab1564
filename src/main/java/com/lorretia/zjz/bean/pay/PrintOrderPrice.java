/*
 * Price figures for a print order, namely amount, firstPrintAmount, printAmount and expressPrice.
 * All four are held as String, so any arithmetic on them needs parsing first. A null field means
 * that value was never set.
 */
package com.lorretia.zjz.bean.pay;

/**
 * 冲印价格
 */
public class PrintOrderPrice {

    private String amount;
    private String firstPrintAmount;
    private String printAmount;
    private String expressPrice;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
}
