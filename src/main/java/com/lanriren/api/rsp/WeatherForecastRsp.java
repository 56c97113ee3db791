package com.lanriren.api.rsp;

/**
 * Answer to one day of WeatherForecastReq; status only.
 */
public class WeatherForecastRsp extends BaseRspCmd {
}
