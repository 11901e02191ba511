/*
 * Bind answer data with one field, next_time, in seconds, read through its getter and setter.
 */
package com.talrovio.module.push.http.response.bean;

/**
 * 推送绑定返回数据
 */
public class ResponsePushBean {
    private long next_time;//下次注册时间，秒

    public long getNext_time() {
        return next_time;
    }

    public void setNext_time(long next_time) {
        this.next_time = next_time;
    }
}
