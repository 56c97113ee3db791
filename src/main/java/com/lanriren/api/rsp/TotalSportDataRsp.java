package com.lanriren.api.rsp;

/**
 * Answer to ReadTotalSportDataReq; the caller reads only the status.
 */
public class TotalSportDataRsp extends BaseRspCmd {
}
