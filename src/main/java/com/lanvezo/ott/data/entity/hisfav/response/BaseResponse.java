/*
 * EpgResult with an untyped body whose two checks read the header's RC and RM; both need a
 * response with its header set.
 */
package com.lanvezo.ott.data.entity.hisfav.response;

import com.lanvezo.ott.data.entity.EpgResult;

public final class BaseResponse extends EpgResult<Object> {

    public boolean isResponseSuccess() {
        return getResponse().getHeader().getRC() == ResponseCode.RC_SUCCESS;
    }

    public String getResponseMessage() {
        return getResponse().getHeader().getRM();
    }

}
