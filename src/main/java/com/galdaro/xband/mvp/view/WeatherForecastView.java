/*
 * Callbacks for the result of a weather forecast sync and for reading or setting the temperature
 * unit switch; getContext returns the view's Context of type T.
 */
package com.galdaro.xband.mvp.view;

import android.content.Context;

import com.lanriren.api.rsp.DegreeSwitchRsp;

public interface WeatherForecastView<T extends Context> {
    T getContext();

    void syncWeatherForecastSuccessful();
    void syncWeatherForecastFailure();

    void onGetDegreeSwitchSuccessful(DegreeSwitchRsp response);
    void onDegreeSwitchOther();
    void onSetDegreeSwitchSuccessful();
}
