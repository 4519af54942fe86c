/*
 * Holds one predefined message definition as public fields: id, type, type parameter, icon type,
 * text resource id, uri and an extra string. Nothing here validates or converts them.
 */
package com.lanvezo.message.util;

public class PreDefinedMsgRes {
    public String msg_id;

    public String msg_type;

    public String msg_type_param;

    public int text_id;

    public String icon_type;

    public String uri;

    public String extend;

    /**
     * The no-argument form leaves every string null and text_id 0.
     */
    public PreDefinedMsgRes() {
        this.msg_id = null;
        this.msg_type = null;
        this.msg_type_param = null;
        this.icon_type = null;
        this.text_id = 0;
        this.uri = null;
        this.extend = null;
    }

    /**
     * Arguments come in id, type, type-param, icon-type, text-id order, so iconType precedes
     * textId even though the fields list them the other way round.
     */
    public PreDefinedMsgRes(String id, String type, String type_param, String iconType, int textId, String uri, String extend) {
        this.msg_id = id;
        this.msg_type = type;
        this.msg_type_param = type_param;
        this.icon_type = iconType;
        this.text_id = textId;
        this.uri = uri;
        this.extend = extend;
    }
}
