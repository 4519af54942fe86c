/*
 * Holds the display data for a channel floating panel: the channel name plus the poster, name and
 * genre of one program. All of it is copied in at construction and can be changed later through
 * the setters, and the play state comes from FloatBean.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.Program;

public class ChannelFloatBean extends FloatBean {
    String channelName;
    String posterUri;
    String curProgramName;
    String type;

    /**
     * Either argument may be null; a null argument leaves its fields null rather than failing, so
     * any getter here can return null.
     */
    public ChannelFloatBean(Channel channel, Program program) {
        if (channel != null) {
            this.channelName = channel.getName();
        }
        if (program != null) {
            this.posterUri = program.getPoster();
            this.curProgramName = program.getName();
            // type holds the program's genre, not an attribute of the channel.
            this.type = program.getGenre();
        }
    }

    /**
     * Copies the program the same way as the Channel constructor, for callers that hold only the
     * channel name.
     */
    public ChannelFloatBean(String channelName,Program program) {
        this.channelName = channelName;
        if (program != null) {
            this.posterUri = program.getPoster();
            this.curProgramName = program.getName();
            this.type = program.getGenre();
        }
    }

    public String getPosterUri() {
        return posterUri;
    }

    public void setPosterUri(String posterUri) {
        this.posterUri = posterUri;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCurProgramName() {
        return curProgramName;
    }

    public void setCurProgramName(String curProgramName) {
        this.curProgramName = curProgramName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields are printed as the text null, so this never fails on an empty bean.
        return "ChannelFloatBean[ posterUri = " + posterUri
                + " channelName = " + channelName
                + " curProgramName = " + curProgramName
                + " type = " + type
                + " ]";
    }
}
