package com.haloq.basiclib.rxbean;

/**
 * A detail screen asks the list tagged enter for its next page.
 */
public class RequestMoreDataRxBean {

    private final String enter;

    public RequestMoreDataRxBean(String enter) {
        this.enter = enter;
    }

    public String getEnter() {
        return enter;
    }
}
