/*
 * Event asking to play one clip of a program; it carries the program detail, the clip code and
 * index, and the code of the next clip. All four are final, but only the detail and the clip code
 * have getters.
 */
package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.data.entity.stream.DetailBase;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;

public class VideoClipPlayEvent extends BaseEvent {
    private final ProgramDetail mProgramDetail;
    private final String mVideoClipCode;
    private final int mVideoClipIndex;
    private final String mNextVideoClipCode;

    /**
     * No argument is checked, so any of them may be null; toString guards the detail before
     * reading it.
     */
    public VideoClipPlayEvent(
            ProgramDetail mProgramDetail,
            String videoClipCode,
            int videoClipIndex,
            String nextVideoClipCode) {

        this.mProgramDetail = mProgramDetail;
        this.mVideoClipCode = videoClipCode;
        this.mVideoClipIndex = videoClipIndex;
        this.mNextVideoClipCode = nextVideoClipCode;
    }

    public ProgramDetail getProgramDetail() {
        return mProgramDetail;
    }

    public String getVideoClipCode() {
        return mVideoClipCode;
    }

    @Override
    public String toString() {
        StringBuilder sbBuiler = new StringBuilder();
        sbBuiler.append("VideoClipPlayEvent = [ ");

        // Both the detail and its base are checked, so a detail without a base leaves out the
        // video name and code instead of throwing.
        if (mProgramDetail != null && mProgramDetail.getBase() != null) {
            DetailBase base = mProgramDetail.getBase();

            sbBuiler.append("VideoName = ").append(base.getName()).
                    append(" VideoCode = ").append(base.getCode());
        }
        // The clip code and index are appended in every case; a null clip code prints as the text
        // null.
        sbBuiler.append(" videoClipCode = ").append(mVideoClipCode)
                .append(" videoClipIndex = ").append(mVideoClipIndex)
                .append("]");
        return sbBuiler.toString();
    }
}
