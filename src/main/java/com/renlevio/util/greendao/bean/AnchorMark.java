/*
 * Plain entity that AnchorMarkDao maps to one row: a nullable Long id and three text columns, with
 * the times kept as strings rather than parsed values.
 */
package com.renlevio.util.greendao.bean;

/**
 * 页面打开记录（埋点）：事件名与起止时间。表由 AnchorMarkDao 定义。
 */
public class AnchorMark {
    /**
     * Null until the row is inserted; AnchorMarkDao then writes the generated row id back here.
     */
    private Long id;
    private String eventName;
    private String startTime;
    private String endTime;

    /**
     * The argument order matches the column order that AnchorMarkDao.readEntity passes in.
     */
    public AnchorMark(Long id, String eventName, String startTime, String endTime) {
        this.id = id;
        this.eventName = eventName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public AnchorMark() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
