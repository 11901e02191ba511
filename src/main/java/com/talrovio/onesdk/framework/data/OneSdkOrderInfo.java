/*
 * Plain bean for an order's id, integer price and real id; each field has a getter and setter with
 * no checks, so any value, null included, is kept as given and price stays 0 until set.
 */
package com.talrovio.onesdk.framework.data;

/**
 * Order info handed to the game with the pay result.
 */
public class OneSdkOrderInfo {

    private String order_id;
    private int price;
    private String real_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getReal_id() {
        return real_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }
}
