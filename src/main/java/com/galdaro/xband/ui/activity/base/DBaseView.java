/*
 * View side of a presenter pairing, handed its presenter of type T.
 */
package com.galdaro.xband.ui.activity.base;

public interface DBaseView<T> {
    void setPresenter(T presenter);
}
