/*
 * Mutable record of a channel code, program page index and program code, whose public fields are
 * read and written directly.
 */
package com.lanvezo.ott.launcher.bean;

public class ValidProgramInfo {
    public int programPageIndex ;
    public String programCode;
    public String channelCode;


    /**
     * Defaults to page 1 and an empty program code; channelCode is left null.
     */
    public ValidProgramInfo() {
        this.programPageIndex = 1;
        this.programCode = "";
    }
    public ValidProgramInfo(String channelCode, int programPageIndex, String programCode) {
        this.channelCode = channelCode;
        this.programPageIndex = programPageIndex;
        this.programCode = programCode;
    }

    @Override
    public String toString(){
        return "programPageIndex:" + programPageIndex + " programPageIndex: " + programPageIndex + " programCode:" + programCode;
    }
}
