/*
 * Pairs a category and a program with a play status for one listing entry. The nested Category and
 * Program classes shadow the top-level Category in this package and the stream Program, so inside
 * this file those names mean the nested types. All fields are package-private and exposed through
 * getters only.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class CategoryProgram {

    /**
     * Values of playStatus; an unset int reads 0, which equals COULD_NOT_PLAY_STATUS.
     */
    public static final int COULD_PLAY_STATUS = 1;//Could play now
    public static final int COULD_NOT_PLAY_STATUS = 0;
    public static final int UNKNOWN_PLAY_STATUS = 9;

    int playStatus;
    Category category;
    Program program;

    public int getPlayStatus() {
        return playStatus;
    }

    public Category getCategory() {
        return category;
    }

    public Program getProgram() {
        return program;
    }


    /**
     * Static nested class, so its instances need no enclosing CategoryProgram. Several fields,
     * such as icon3 and the background images, have no getters.
     */
    public static class Category {

        String code;
        String name;
        String icon1;
        String icon2;
        String icon3;
        String parentCode;
        String templateCode;
        /**
         * hasChild is an int here, unlike the String flag in AlbumCategory.
         */
        int hasChild;
        String path;


        String bGImage1;
        String bGImage2;
        String bGImage3;

        String ottSmallImage;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        public String getPath() {
            return path;
        }
    }


    public static class Program {

        String code;
        String name;
        String icon1;
        String icon2;
        String icon3;
        /**
         * Unset length and type read as 0.
         */
        int length;
        int type;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIcon1() {
            return icon1;
        }

        public int getLength() {
            return length;
        }

        public String getIcon2() {
            return icon2;
        }

        public int getType() {
            return type;
        }
    }
}
