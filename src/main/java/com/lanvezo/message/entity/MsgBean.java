/*
 * Plain serializable holder: the nine-argument constructor fills every field in the order
 * declared, the no-argument one leaves all null, and getters return what the setters stored, with
 * no checks.
 */
package com.lanvezo.message.entity;

import java.io.Serializable;

/**
 * One system message as MessageReceiver builds it from a PreDefinedMsgRes entry and the intent
 * extras. It travels to ShowActivity as the serializable extra "msgBean".
 */
public class MsgBean implements Serializable {
    /**
     * Fixed, so a bean written by one build still reads under another as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The message id, which is the broadcast action. */
    private String msgId;
    /** "1" toast, "2" dialog, "3" jump. */
    private String msgType;
    /** Toast: "1" short, "2" long, "3" kept; dialog: "1" ok only, "2" ok and cancel, "3" all buttons. */
    private String msgTypeParam;
    private String iconType;
    private String text;
    private String uri;
    private String extend;
    /** The intent's "param" extra. */
    private String origIntentParam;
    /** The intent's "strParams" extra; may be null. */
    private String[] origIntentStrParams;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public MsgBean() {
    }

    /**
     * Nine strings in a row: swapping two arguments compiles but puts values in the wrong fields.
     * Keep the order msgId, msgType, msgTypeParam, iconType, text, uri, extend, origIntentParam,
     * origIntentStrParams.
     */
    public MsgBean(String msgId, String msgType, String msgTypeParam, String iconType, String text,
                   String uri, String extend, String origIntentParam, String[] origIntentStrParams) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.msgTypeParam = msgTypeParam;
        this.iconType = iconType;
        this.text = text;
        this.uri = uri;
        this.extend = extend;
        this.origIntentParam = origIntentParam;
        // The array is kept by reference, so later changes by the caller show through.
        this.origIntentStrParams = origIntentStrParams;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeParam() {
        return msgTypeParam;
    }

    public void setMsgTypeParam(String msgTypeParam) {
        // The meaning of this value depends on msgType, as the field comment lists.
        this.msgTypeParam = msgTypeParam;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getOrigIntentParam() {
        return origIntentParam;
    }

    public void setOrigIntentParam(String origIntentParam) {
        this.origIntentParam = origIntentParam;
    }

    public String[] getOrigIntentStrParams() {
        // Returns the stored array itself, not a copy.
        return origIntentStrParams;
    }

    public void setOrigIntentStrParams(String[] origIntentStrParams) {
        this.origIntentStrParams = origIntentStrParams;
    }

    @Override
    public String toString() {
        // Leaves out extend and the two original intent extras.
        return "MsgBean{msgId=" + msgId + ", msgType=" + msgType + ", msgTypeParam=" + msgTypeParam
                + ", iconType=" + iconType + ", text=" + text + ", uri=" + uri + "}";
    }
}
