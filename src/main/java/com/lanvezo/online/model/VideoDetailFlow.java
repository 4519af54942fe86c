/*
 * Collects the rows of a detail page in the order they are added, together with a set of program
 * codes that callers can check before adding a program again, and one optional ad position.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoDetailFlow {
    private List<VideoDetailRowBean> mRows = new ArrayList<>();
    /**
     * A HashSet, so adding a code twice keeps one entry, and lookups do not depend on row order.
     */
    private HashSet<String> mProgramCodes = new HashSet<>();
    private LitePosition mAdOpPosition;

    public void addRow(VideoDetailRowBean rowBean) {
        mRows.add(rowBean);
    }

    public void addProgramCode(String programCode) {
        mProgramCodes.add(programCode);
    }

    public boolean containsProgram(String programCode) {
        return mProgramCodes.contains(programCode);
    }

    public List<VideoDetailRowBean> getRows() {
        return mRows;
    }

    public LitePosition getAdOpPosition() {
        return mAdOpPosition;
    }

    public void setAdOpPosition(LitePosition mAdOpPosition) {
        this.mAdOpPosition = mAdOpPosition;
    }
}
