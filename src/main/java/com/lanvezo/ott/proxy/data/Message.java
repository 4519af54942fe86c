package com.lanvezo.ott.proxy.data;

import java.io.Serializable;

/**
 * One message of the BestvMessage interface, kept in the message provider by MessageDao. The field
 * names match the keys of the response (see MessageResult). Status 0 is unread, 9 deleted; the
 * times are text in the server's format, PublishTime being what the lists sort on.
 */
public class Message implements Serializable {
    private int Id;
    private String Title;
    private int Type;
    private int PopType;
    private int Style;
    private String Icon;
    private String Summary;
    private String PublishTime;
    private int OnClickFlag;
    private String Uri;
    private String EndTime;
    private String TermVersion;
    private int Status;
    private String Code;
    private String Sender;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPopType() {
        return PopType;
    }

    public void setPopType(int popType) {
        PopType = popType;
    }

    public int getStyle() {
        return Style;
    }

    public void setStyle(int style) {
        Style = style;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public int getOnClickFlag() {
        return OnClickFlag;
    }

    public void setOnClickFlag(int onClickFlag) {
        OnClickFlag = onClickFlag;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getTermVersion() {
        return TermVersion;
    }

    public void setTermVersion(String termVersion) {
        TermVersion = termVersion;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    @Override
    public String toString() {
        return "Message{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Type=" + Type +
                ", PopType=" + PopType +
                ", Style=" + Style +
                ", Icon='" + Icon + '\'' +
                ", Summary='" + Summary + '\'' +
                ", PublishTime='" + PublishTime + '\'' +
                ", OnClickFlag=" + OnClickFlag +
                ", Uri='" + Uri + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TermVersion='" + TermVersion + '\'' +
                ", Status=" + Status +
                ", Code='" + Code + '\'' +
                ", Sender='" + Sender + '\'' +
                '}';
    }
}
