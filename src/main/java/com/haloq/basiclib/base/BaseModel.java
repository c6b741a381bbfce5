/*
 * Empty marker interface that bounds a BasePresenter's model type parameter M.
 */
package com.haloq.basiclib.base;

public interface BaseModel {
}
