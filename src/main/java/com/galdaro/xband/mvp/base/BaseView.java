/*
 * Lets a view be given its presenter of type T.
 */
package com.galdaro.xband.mvp.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
