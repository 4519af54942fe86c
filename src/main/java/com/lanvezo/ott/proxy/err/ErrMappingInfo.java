package com.lanvezo.ott.proxy.err;

/**
 * One entry of the error code mapping file (ErrorCodeMapping.json, Response.Body.<errCode>): the
 * code shown to the user and the message text. The field names are the JSON keys; callers read and
 * write the fields directly.
 */
public class ErrMappingInfo {
    public String MappingCode;
    public String Message;

    @Override
    public String toString() {
        return "ErrMappingInfo{MappingCode=" + MappingCode + ", Message=" + Message + "}";
    }
}
