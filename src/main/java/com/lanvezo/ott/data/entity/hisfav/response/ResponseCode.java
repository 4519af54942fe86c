/*
 * Holds the header result code that marks a successful response.
 */
package com.lanvezo.ott.data.entity.hisfav.response;

public class ResponseCode {

    public static final int RC_SUCCESS = 0;

}
