package com.haloq.basiclib.rxbean;

/**
 * Posted after a new location fix was stored.
 */
public class LocationRxBean {
}
