package com.lanvezo.ott.smart.log;

public class QOSConstants {
    /**
     * Each constant carries an explicit numeric code and the codes are not contiguous. Callers
     * must use getType(), not ordinal(), and existing codes must not be renumbered.
     */
    public static enum ContentType {
        VOD(1), //vod
        Category(4),
        URL(5),// 用于智能推荐URL传内容
        ENTERTAIMENT(12), //影音推荐
        ALBUM(13),//专辑推荐
        ALBUM_CATEGORY(14),//专辑类型 【专辑分类 标签】
        OTT6_CHANNEL(15), //OTT6 节目精选拼接频道
        H5JINGXUAN(16);

        private final int type;

        ContentType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Scene codes run 0 to 9 in declaration order. The code from getType() is the value to send,
     * so new scenes need a new explicit code.
     */
    public static enum SceneType {

        TEST(0),     //测试

        DETAIL(1),   //选集

        VIDEO_END(2), //播放中播放结束
        VIDEO_QUIT(3),//播放中用户退出

        LIVE_END(4),   //直播播放结束
        LIVE_QUIT(5),  //直播用户退出
        SEARCH(6),    //搜索
        DESKTOP(7),   //桌面
        JINGXUAN(8),   //精选界面
        QUITPAGE(9);   //退出页面

        private final int type;

        SceneType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
