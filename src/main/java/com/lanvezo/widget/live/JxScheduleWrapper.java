/*
 * Builds a small description of what a detail view should show, using two static factories. For a
 * channel, it picks the schedule that PatternUtils.binarysearchKey finds for the current server
 * time in seconds and marks the result type 1. For a category, it takes the first schedule of the
 * first program and marks the result type 2. Either factory returns null when the input has no
 * usable schedule. Server time comes from AuthenProxy, with the device clock as fallback.
 */
package com.lanvezo.widget.live;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.List;

public class JxScheduleWrapper {

    public JxSchedule preSchedule;
    public JxSchedule schedule;
    public String pragromTitle;
    /**
     * 1 for a wrapper built from a channel, 2 for one built from a category.
     */
    public int type;

    public static JxScheduleWrapper updateDetailChannel(JxChannel jxChannel) {
        JxScheduleWrapper wrapper;
        LogUtils.debug("Jx-ScheduleWrapper", "updateDetailChannel", new Object[0]);
        if(jxChannel == null || jxChannel.getSchedules() == null || jxChannel.getSchedules().isEmpty()) {
            wrapper = null;
            LogUtils.debug("Jx-ScheduleWrapper", "updateDetailChannel=null", new Object[0]);
        } else {
            wrapper = new JxScheduleWrapper();
            // Milliseconds are divided by 1000 and cast to int seconds, e.g. 1,700,000,000,000 ms
            // becomes 1,700,000,000. This method itself sets only type and title from the schedule
            // found.
            JxSchedule schedule = PatternUtils.binarysearchKey(wrapper, jxChannel.getSchedules(), (int)(getServerTime() / 1000L));
            wrapper.type = 1;
            wrapper.pragromTitle = schedule.getName();
        }
        return wrapper;
    }

    public static long getServerTime() {
        // The device clock is kept if AuthenProxy throws, so the caller always gets a time.
        long time = System.currentTimeMillis();

        try {
            AuthenProxy authenProxy = AuthenProxy.getInstance();
            time = authenProxy.getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public static JxScheduleWrapper updateDetailCategroy(JxCategory category) {
        JxScheduleWrapper wrapper;
        LogUtils.debug("Jx-ScheduleWrapper", "updateDetailCategroy", new Object[0]);
        if(category == null) {
            wrapper = null;
            LogUtils.debug("Jx-ScheduleWrapper", " updateDetailCategroy=null", new Object[0]);
        } else {
            wrapper = new JxScheduleWrapper();
            List<JxProgram> programs = category.getPrograms();
            if(programs != null && programs.size() > 0) {
                JxProgram program = programs.get(0);
                if(program != null && program.getSchedules() != null && program.getSchedules().size() > 0) {
                    JxSchedule schedule = program.getSchedules().get(0);
                    wrapper.schedule = schedule;
                    wrapper.type = 2;
                    wrapper.pragromTitle = program.getProgramName();
                    return wrapper;
                }
            }
            // Reached when the category has no programs, or its first program has no schedules, so
            // a non-null category can still yield null.
            wrapper = null;
        }
        return wrapper;
    }

    @Override
    public String toString() {
        // Gives an empty string when no schedule is set; the channel factory does not set one
        // itself.
        return this.schedule != null?this.schedule.toString():"";
    }


}
