package com.lanriren.api.rsp;

/**
 * Answer to MenstruationReq; status only.
 */
public class MenstruationDataRsp extends BaseRspCmd {
}
