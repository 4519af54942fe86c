/*
 * Keeps a fixed-size list of channel slots that is filled page by page, 20 channels per page, so a
 * list can show its full length before every page has loaded. Empty slots hold null. insertChannel
 * records each valid page and writes its channels starting at (pageIndex - 1) * 20. When a page
 * with no next page shows that the total was wrong, it resizes the slot list. Position queries map
 * a slot back to its recorded page, and needLoadNext and needLoadPrev tell the caller when to
 * fetch a neighbouring page, which it hands back through insertChannel.
 */
package com.lanvezo.ott.launcher.adapter;

import android.content.Context;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelPageAdapter<T extends Channel> extends CommonAdapter<T> {
    /**
     * The literal 20 used below for page offsets and position checks equals this value.
     */
    public final int COUNT_NUM_PER_PAGE = 20;
    protected Context mContext;
    private String mPackageCode;
    private List<Channel> mChannels;
    private List<ChannelPage> mChannelPages;
    public int mChannelCount;

    public ChannelPageAdapter(Context context, ChannelPage page, int channelCount) {
        // The parent gets null data. setDatas at the end hands over the slot list only after it
        // has been sized and the first page written.
        super(context, null);
        this.mContext = context;
        this.mChannelCount = channelCount;
        this.mChannels = new ArrayList(channelCount);
        // The null placeholders must exist before insertChannel runs, so that set() on the first
        // page's slots stays inside the list.
        init();
        this.mChannelPages = new ArrayList();
        insertChannel(page, false);
        setDatas(this.mChannels);
    }

    private void init() {
        for (int i = 0; i < this.mChannelCount; i++) {
            this.mChannels.add(null);
        }
    }

    public int getItemCount() {
        return this.mChannelCount;
    }

    public void insertChannel(ChannelPage page, boolean needNotify) {
        // Only a valid page is recorded, as later lookups read its index and channel list.
        if (isValidChannelPage(page)) {
            this.mChannelPages.add(page);
        }
        // The count is corrected before any channel is written, so a last page reaching past the
        // current size has its slots appended first. Example: channelCount 40 and page 3 with 7
        // channels and no next page give 47 slots, and the channels then fill slots 40 to 46.
        boolean isCountChanged = updateChannelCount(page);
        if (isValidChannelPage(page)) {
            this.mPackageCode = page.getParentCode();
            List<Channel> channelPage = page.getChannels();
            int pageIndex = page.getPageIndex();
            // Page 1 fills slots 0 to 19, page 2 fills slots 20 to 39, and so on.
            int start = (pageIndex - 1) * 20;
            LogUtils.debug("ChannelPageAdapter", "==> insertChannel: " + pageIndex + " start = " + start, new Object[0]);
            for (int i = 0; i < channelPage.size(); i++) {
                Channel channel = channelPage.get(i);
                LogUtils.debug("ChannelPageAdapter", "==========  channel = " + channel.getName() + " ==========", new Object[0]);
                this.mChannels.set(start + i, channel);
            }
            LogUtils.debug("ChannelPageAdapter", "<== insertChannel: " + pageIndex + " start = " + start, new Object[0]);
            // A count change notifies the whole data set, not just the new page.
            if (isCountChanged) {
                notifyDataSetChanged();
                notifyWrapperDataSetChanged();
            } else if (needNotify) {
                notifyItemRangeChanged(start, channelPage.size());
                notifyWrapperRangeChanged(start, channelPage.size());
            }
        }
    }

    private boolean isValidChannelPage(ChannelPage page) {
        return page != null && page.getPageIndex() >= 1 && page.getChannels() != null;
    }

    private boolean updateChannelCount(ChannelPage page) {
        // Only a page whose hasNext is 0 settles the total; a page with a next page says nothing
        // about how many channels follow.
        if (page == null || page.getHasNext() != 0 || !isValidChannelPage(page)) {
            return false;
        }
        // Example: page 3 with 7 channels gives 40 + 7 = 47. With mChannelCount 60, the loop drops
        // the last 13 slots and returns true.
        int countTmp = ((page.getPageIndex() - 1) * 20) + page.getChannels().size();
        if (countTmp < this.mChannelCount) {
            while (this.mChannelCount > countTmp) {
                // Removing from the end keeps the list size equal to mChannelCount after every
                // step.
                this.mChannels.remove(this.mChannelCount - 1);
                this.mChannelCount--;
            }
            return true;
        } else if (countTmp <= this.mChannelCount) {
            return false;
        } else {
            while (this.mChannelCount < countTmp) {
                this.mChannels.add(null);
                this.mChannelCount++;
            }
            return true;
        }
    }

    public boolean hasNextPage(int position) {
        // A slot that is still null, or whose channel is in no recorded page, yields no page, so
        // the result is false.
        ChannelPage page = findChannelPage(getChannel(position));
        if (page == null || page.getHasNext() != 1) {
            return false;
        }
        return true;
    }

    public boolean hasPrevPage(int position) {
        ChannelPage page = findChannelPage(getChannel(position));
        if (page == null || page.getPageIndex() <= 1) {
            return false;
        }
        return true;
    }

    public Channel getChannel(int position) {
        // Positions past the end give null, the same as a slot that has not loaded yet.
        if (position > this.mChannels.size() - 1) {
            return null;
        }
        return this.mChannels.get(position);
    }

    public ChannelPage findChannelPage(Channel channel) {
        if (channel == null) {
            return null;
        }
        for (ChannelPage page : this.mChannelPages) {
            // contains compares with equals, and the first recorded page holding the channel wins.
            // Re-inserting a page with the same index adds a second entry, and the earlier entry
            // is still found first.
            if (page.getChannels().contains(channel)) {
                return page;
            }
        }
        return null;
    }

    public boolean needLoadNext(int position) {
        // Example: position 45 is at offset 5 in its page (45 % 20), which passes the threshold of
        // 3. If its page is 3, has a next page, and page 4 is not recorded, the result is true.
        // Offsets 0 to 2 never trigger.
        if (position % 20 >= 3 && hasNextPage(position) && !containsPage(getPageIndex(position) + 1)) {
            return true;
        }
        return false;
    }

    public boolean isNextChannelLoading(int position) {
        // The last slot never waits on a following one. For any other position, a null next slot,
        // or a position at or past the end, counts as still loading.
        if (position == this.mChannelCount - 1) {
            return false;
        }
        if (position >= this.mChannelCount - 1 || this.mChannels.get(position + 1) == null) {
            return true;
        }
        return false;
    }

    public boolean isPrevChannelLoading(int position) {
        if (position == 0) {
            return false;
        }
        // Position 0 has no previous slot. Any other position counts as loading until slot
        // position - 1 holds a channel.
        if (position > 0 && this.mChannels.get(position - 1) != null) {
            return false;
        }
        return true;
    }

    public boolean needLoadPrev(int position) {
        // Example: position 43 is at offset 3, within the first seven slots of its page. If it
        // belongs to page 3 and page 2 is not recorded, the result is true. Offsets 7 and above
        // never trigger.
        if (position % 20 <= 6 && hasPrevPage(position) && !containsPage(getPageIndex(position) - 1)) {
            return true;
        }
        return false;
    }

    public int getPageIndex(int position) {
        // -1 means the slot is empty or its channel is in no recorded page. Valid pages start at
        // 1, so -1 never matches one.
        int result = -1;
        ChannelPage channelPage = findChannelPage(getChannel(position));
        if (channelPage != null) {
            result = channelPage.getPageIndex();
        }
        return result;
    }

    public boolean containsPage(int pageIndex) {
        if (this.mChannelPages != null && !this.mChannelPages.isEmpty()) {
            for (ChannelPage channelPage : this.mChannelPages) {
                if (channelPage.getPageIndex() == pageIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the parent code of the last valid page inserted, and stays null until one arrives.
     */
    public String getPackageCode() {
        return this.mPackageCode;
    }
}
