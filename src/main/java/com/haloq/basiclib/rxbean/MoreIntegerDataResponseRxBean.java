package com.haloq.basiclib.rxbean;

import java.util.List;

/**
 * A list's whole id list (int ids) after it loaded a page.
 */
public class MoreIntegerDataResponseRxBean {

    private final List<Integer> integerList;

    public MoreIntegerDataResponseRxBean(List<Integer> integerList) {
        this.integerList = integerList;
    }

    public List<Integer> getIntegerList() {
        return integerList;
    }
}
