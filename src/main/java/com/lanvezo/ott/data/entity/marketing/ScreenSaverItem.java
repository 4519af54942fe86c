/*
 * Describes one screensaver entry: an id, name, interval, animation code, start and end times, a
 * DirectionKey with handle and loop flags, and a list of images. toString flattens all of this,
 * including each image's url, order, action and desc, into one line.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;
import java.util.List;

/*
 * Screen saver ad item.
 */
public class ScreenSaverItem implements Serializable{
    private static final String TAG = "SS:ScreenSaverItem";

    /**
     * Named codes for the animation field; nothing in this class checks a stored value against
     * them.
     */
    public static final int ANIM_TYPE_NONE = 0;
    public static final int ANIM_TYPE_FADEIN_FADEOUT = 1;
    public static final int ANIM_TYPE_LEFTIN_RINGHTOUT = 2;
    public static final int ANIM_TYPE_UPIN_DOWNOUT = 3;
    public static final int ANIM_TYPE_RIGHTIN_LEFTOUT = 4;
    public static final int ANIM_TYPE_DOWNIN_UPOUT = 5;

    private long ssid;
    private String name = "";
    private long interval;
    private int animation;
    private long timeStart;
    private long timeEnd;
    private DirectionKey directionKey;
    private List<ScreenSaverImage> imgs;

    public long getSsid() {
        return ssid;
    }
    public void setSsid(long ssid) {
        this.ssid = ssid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public long getInterval() {
        return interval;
    }
    public void setInterval(long min) {
        this.interval = min;
    }
    public int getAnimation() {
        return animation;
    }
    public void setAnimation(int animation) {
        this.animation = animation;
    }
    /**
     * The start and end accessors use StartTime/EndTime names while the fields are
     * timeStart/timeEnd.
     */
    public long getStartTime() {
        return timeStart;
    }
    public void setStartTime(long startTime) {
        this.timeStart = startTime;
    }
    public long getEndTime() {
        return timeEnd;
    }
    public void setEndTime(long endTime) {
        this.timeEnd = endTime;
    }
    public DirectionKey getDirectionKey() {
        return directionKey;
    }
    public void setDirectionKey(DirectionKey directionKey) {
        this.directionKey = directionKey;
    }
    public List<ScreenSaverImage> getImgs() {
        return imgs;
    }
    public void setImgs(List<ScreenSaverImage> imgs) {
        this.imgs = imgs;
    }

    @Override
    public String toString() {
        // Counts only the non-null images printed. With [a, null, b], b is shown as imgs[1] even
        // though it sits at list position 2.
        int i = 0;
        StringBuilder ssAdInfo = new StringBuilder("[ScreenSaverAdItem: + ");

        ssAdInfo.append("ssid = ").append(ssid)
        .append(", name = ").append(name)
        .append(", interval = ").append(interval)
        .append(", animation = ").append(animation)
        .append(", startTime = ").append(timeStart)
        .append(", endTime = ").append(timeEnd)
        .append(", handle = ").append((directionKey == null) ? "" : directionKey.isHandle())
        .append(", loop = ").append((directionKey == null) ? "" : directionKey.isLoop());

        if (imgs != null) {
            int size = imgs.size();
            // The size includes null entries, so it can exceed the number of images printed.
            ssAdInfo.append(", imgs size: " ).append(size);
            for (ScreenSaverImage img : imgs) {
                if (img != null) {
                    ssAdInfo.append(", imgs[").append(i).append("]")
                    .append(".url = ").append(img.getUrl())
                    .append(".order = ").append(img.getOrder())
                    .append(".action = ").append(img.getAction())
                    .append(".desc = ").append(img.getDesc());
                    i++;
                }
            }
        }
        return ssAdInfo.toString();
    }

    /**
     * Holds the two directional-key flags, handle and loop; both default to false until set.
     */
    public static class DirectionKey implements Serializable {

        private boolean handle;
        private boolean loop;

        public void setHandle(boolean handle) {
            this.handle = handle;

        }

        public boolean isHandle() {
            return handle;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;

        }

        public boolean isLoop() {
            return loop;
        }

    }

}
