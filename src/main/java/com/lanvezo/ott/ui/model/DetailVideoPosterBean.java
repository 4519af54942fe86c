/*
 * Getter and setter pairs for a video poster's mark, code, superscript position, superscript
 * picture path, type description and poster image path; implementations decide how these are
 * stored.
 */
package com.lanvezo.ott.ui.model;

public interface DetailVideoPosterBean {

    void setVideoMark(String videomark);
    void setCode(String code);
    void setSuperscriptPos(int superscriptpos);
    void setSuperscriptPicPath(String superscriptpicPath);
    void setVideoTypeDescription(String videotypedescription);
    void setPosterImagePath(String posterimagepath);



    String getVideoMark();
    String getCode();
    int getSuperscriptPos();
    String getSuperscriptPicPath();
    String getVideoTypeDescription();
    String getPosterImagePath();

}
