package com.lanriren.api.rsp;

/**
 * An answer that carries only its status.
 */
public class SimpleStatusRsp extends BaseRspCmd {
}
