package com.haloq.basiclib.rxbean;

import java.util.List;

/**
 * A list's whole id list (String ids) after it loaded a page.
 */
public class MoreStringDataResponseRxBean {

    private final List<String> stringList;

    public MoreStringDataResponseRxBean(List<String> stringList) {
        this.stringList = stringList;
    }

    public List<String> getStringList() {
        return stringList;
    }
}
