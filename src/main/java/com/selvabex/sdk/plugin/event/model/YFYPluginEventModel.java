/*
 * Mutable holder whose fields are filled through setters; only data and event can be read back,
 * and the rest appear only in toString.
 */
package com.selvabex.sdk.plugin.event.model;

/**
 * Event 拉取接口返回的一条事件
 */
public class YFYPluginEventModel {
    private String bus;
    private String data;
    private String event;
    /**
     * expires and indate are plain longs kept as set; nothing here interprets them.
     */
    private long expires;
    private String game_code;
    private long indate;
    /**
     * one_read and only_event are ints stored as given, with no range check.
     */
    private int one_read;
    private int only_event;
    private String uid;

    public void setBus(String bus) {
        this.bus = bus;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setGame_code(String game_code) {
        this.game_code = game_code;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }

    public void setOne_read(int one_read) {
        this.one_read = one_read;
    }

    public void setOnly_event(int only_event) {
        this.only_event = only_event;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes, and a null prints as 'null'; numbers print
        // bare, e.g. expires=0 before it is set.
        return "YFYPluginEventModel{" +
                "bus='" + bus + '\'' +
                ", data='" + data + '\'' +
                ", event='" + event + '\'' +
                ", expires=" + expires +
                ", game_code='" + game_code + '\'' +
                ", indate=" + indate +
                ", one_read=" + one_read +
                ", only_event=" + only_event +
                ", uid='" + uid + '\'' +
                '}';
    }
}
