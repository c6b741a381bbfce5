/*
 * Holds one view and one model for a presenter; nothing in this class assigns either field.
 */
package com.haloq.basiclib.base;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {

    protected V mView;
    protected M mModel;
}
