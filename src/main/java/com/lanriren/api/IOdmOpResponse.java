package com.lanriren.api;

import com.lanriren.api.rsp.BaseRspCmd;

/**
 * Callback of a band command. OdmHandle builds the response object from the type argument T, so
 * implementations must name a concrete response class with a public no-argument constructor.
 */
public interface IOdmOpResponse<T extends BaseRspCmd> {
    /**
     * The band's answer, once all of its packets have arrived.
     */
    void onDataResponse(T rsp);

    /**
     * Result of the write itself (0 = written); -2 when the link dropped before the answer.
     */
    void onActionResult(int result);
}
