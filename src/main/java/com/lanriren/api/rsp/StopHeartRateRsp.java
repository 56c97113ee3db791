package com.lanriren.api.rsp;

/**
 * Answer to StopHeartRateReq (and to a pulse/pressure start, as HealthFakeEcgPresenter reads it); status only.
 */
public class StopHeartRateRsp extends BaseRspCmd {
}
