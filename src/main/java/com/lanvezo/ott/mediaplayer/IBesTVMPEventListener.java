/*
 * Defines the callback through which media player events are delivered, together with the values
 * carried with them. EventID and EventType hold integer codes. BesTVMediaPlayerEvent is a plain
 * holder of eight int parameters and one String parameter, with a getter and a setter for each;
 * the shown code gives the parameters no fixed meaning.
 */
package com.lanvezo.ott.mediaplayer;

public interface IBesTVMPEventListener {

    /**
     * Classes nested in an interface are implicitly public and static, so they are used as
     * IBesTVMPEventListener.EventID without any instance.
     */
    class EventID {
        public static final int MPLAYER_STATUS_CHANGED = 6;
        public static final int MPLAYER_LIST_CHANGED = 8;
        public static final int MPLAYER_M3U_CHANGED = 9;
        public static final int MPLAYER_AD_PLAY = 9;
    }

    class EventType {
        public static final int BE_MEDIA = 2;
    }


    class BesTVMediaPlayerEvent {
        /**
         * These fields are package-private and default to 0, and param9 to null, until a setter is
         * called.
         */
        int param1;
        int param2;
        int param3;
        int param4;
        int param5;
        int param6;
        int param7;
        int param8;
        String param9;

        public void setParam1(int param) {
            this.param1 = param;
        }

        public int getParam1() {
            return this.param1;
        }

        public void setParam2(int param) {
            this.param2 = param;
        }

        public int getParam2() {
            return this.param2;
        }

        public void setParam3(int param) {
            this.param3 = param;
        }

        public int getParam3() {
            return this.param3;
        }

        public void setParam4(int param) {
            this.param4 = param;
        }

        public int getParam4() {
            return this.param4;
        }

        public void setParam5(int param) {
            this.param5 = param;
        }

        public int getParam5() {
            return this.param5;
        }

        public void setParam6(int param) {
            this.param6 = param;
        }

        public int getParam6() {
            return this.param6;
        }

        public void setParam7(int param) {
            this.param7 = param;
        }

        public int getParam7() {
            return this.param7;
        }

        public void setParam8(int param) {
            this.param8 = param;
        }

        public int getParam8() {
            return this.param8;
        }

        public void setParam9(String param) {
            this.param9 = param;
        }

        public String getParam9() {
            return this.param9;
        }
    }

    /**
     * The listener receives the event object itself, so any changes it makes through the setters
     * are seen by the caller afterwards.
     */
    void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event);
}
