/*
 * Describes one extra product logo: an image path plus vertical and horizontal alignment codes.
 * Its only constructor copies another instance, and it has no setters.
 */
package com.lanvezo.ott.data.entity.launcher;

public class LogoImageBean {

    /**
     * 垂直方向;
     * H:居中;
     * T置顶;
     * B置底;
     * none-不设置此属性
     */
    private String vAlign;


    /**
     * 水平方向
     * L:居左;
     * R:居右;
     * Center:居中;
     * none:不设置此属性
     */
    private String hAlign;


    /**
     * 图片路径
     */
    private String image;

    /**
     * A null source gives an instance whose three fields are all null.
     */
    public LogoImageBean(LogoImageBean logoImage) {
        if (logoImage == null) {
            return;
        }
        this.image = logoImage.getImage();
        this.vAlign = logoImage.getVAlign();
        this.hAlign = logoImage.getHAlign();
    }

    public String getImage() {
        return image;
    }

    public String getVAlign() {
        return vAlign;
    }

    public String getHAlign() {
        return hAlign;
    }

    @Override
    public String toString() {
        return "LogoImageBean{" +
                "image='" + image + '\'' +
                ", vAlign='" + vAlign + '\'' +
                ", hAlign='" + hAlign + '\'' +
                '}';
    }
}
