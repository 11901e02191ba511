/*
 * Bean for the data of a createOrder answer: order id, integer amount, real product id and extra
 * text, each with a getter and setter. PlatformHttp.getOrderIdOther receives it as RespDTO's data,
 * and extra stays unparsed text here.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * createOrder answer. extra is JSON text from the server (e.g. holding goods_token_url).
 */
public class OSCreateOrderBean {

    private String order_id;
    private int amount;
    private String real_pid;
    private String extra;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getReal_pid() {
        return real_pid;
    }

    public void setReal_pid(String real_pid) {
        this.real_pid = real_pid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
