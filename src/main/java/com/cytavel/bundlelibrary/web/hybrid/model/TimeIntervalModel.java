package com.cytavel.bundlelibrary.web.hybrid.model;

/** A page's report of when it finished loading: the time as the text of epoch milliseconds. */
public class TimeIntervalModel {

    private String timeInterval;

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }
}
