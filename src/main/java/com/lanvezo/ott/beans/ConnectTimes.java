/*
 * Collects the durations of successful connection tests and counts every attempt, then turns both
 * into a Chinese text report in toString. Callers add one sample with addLongTime for each test
 * that connected and call setTotalNum once per attempt, connected or not, because toString divides
 * by that attempt count to get the rate. toString copies the samples into an array, averages them,
 * sorts a three-slot copy to find the shortest and longest time, and picks the report format by
 * sample count. LongTime is the node type that holds one duration in the list.
 */
package com.lanvezo.ott.beans;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 这是连接次数，以及连接时长的类
 * 我想用这个类去计算三次联通时间以及平均时间
 */
public class ConnectTimes {
    /**
     * Attempt counter; only setTotalNum raises it, and toString uses it as the divisor of the
     * connection rate.
     */
    private int total_num = 0;//所有连接总次数

    /**
     * Successful samples in the order they were added; the list size alone decides which report
     * toString builds.
     */
    ArrayList<LongTime> _timeList = new ArrayList<>();

    public ConnectTimes() {
        total_num = 0;
        _timeList.ensureCapacity(10);
    }

    /**
     * Appends one sample and returns the list's add result; nothing here counts an attempt.
     */
    public boolean addLongTime(long usedTime) {
        return _timeList.add(new ConnectTimes.LongTime(usedTime));
    }

    /**
     * Counts one attempt, independent of whether a sample was added for it.
     */
    public void setTotalNum() {
        this.total_num ++;
        LogUtils.debug("ConnectTimes"," setTotalNum is " + total_num );
    }

    // 测试连通率，
    /*
    1、若连续三次都连接通。则连通率为 3/3 =100%
    2、若连续三次有一次连上。连通率为 1/3 =33%
    3、若连续三次都没有连接上。 连通率为 0
     */

    @Override
    public String toString() {
        System.out.println("在执行toString!!");
        long averageTime = 0;
        int cnt = 0;
        int max_len = _timeList.size();
        // Holds the samples in list order and is sized to the list, so two samples give a two-slot
        // array.
        long tenTime[] = new long[max_len];

        // Starts with three slots so the one-sample case can fill each slot with the same value.
        long tenTime1[] = {-1, -1, -1 };
        _timeList.trimToSize();
        if (_timeList.size() != 0) {
            long timeTmp = 0;
            System.out.println("max_len: ------------->" + max_len);

            Iterator<LongTime> iterator = _timeList.iterator();
            while(iterator.hasNext()) {
                LongTime _longTime = iterator.next();
                timeTmp += _longTime.getUsedTime();
                tenTime[cnt] = _longTime.getUsedTime();
                cnt += 1;
            }
            // Integer average, truncated: samples 100, 150 and 201 sum to 451, and 451 / 3 gives
            // 150.
            averageTime = timeTmp / _timeList.size();
        }
        // A single sample is copied into all three slots, so after sorting, slot 0 holds it for
        // the one-time report.
        if (max_len == 1) {
            for (int i = 0; i < 3; i++) {
                tenTime1[i] = tenTime[0];
            }
        } else if (max_len == 3){
            // With three samples the array is replaced by the full copy, so the sort below orders
            // the real times.
            tenTime1 = tenTime;

        } else if (max_len == 2) {
            // With two samples the array becomes length two, which is why the two-sample report
            // reads only indexes 0 and 1.
            tenTime1 = tenTime;
        } else {
            for (int i = 0; i < 3; i++) {
                tenTime1[i] = -1;
            }
        }
        // 对tenTime1进行排序，tenTime1把排序之后的数据保存起来了
        Arrays.sort(tenTime1);


        // The report depends only on the list size. Exactly three samples give the full report,
        // exactly two give both times, exactly one gives a single time, and any other count (none,
        // four or more) gives 未连接. The rate is samples times 100 over total_num in integer
        // division (rounded for two samples), so 1 sample of 3 attempts shows 33%.
        return (max_len == 3) ? "\t 连接率" + String.valueOf((_timeList.size() * 100) / total_num) + "%  \t 第一次测试时间 " + tenTime1[0] + "毫秒  \t 第二次测试时间 " + tenTime1[1] + "毫秒 \t第3次测试时间 " + tenTime1[2] + "毫秒   \t平均时长：" + String.valueOf(averageTime) + "毫秒" + "\t最长时间： " + tenTime1[2] + "毫秒" + "\t 最短时间: " + tenTime1[0] + "毫秒" :
                max_len == 2 ? "\t 连接率" + String.valueOf(Math.round((_timeList.size() * 100.0) / total_num)) + "%  \t 第一次测试时间 " + tenTime1[0] + "毫秒  \t 第二次测试时间 " + tenTime1[1] + "毫秒   \t平均时长：" + String.valueOf(averageTime) + "毫秒" + "\t最长时间： " + tenTime1[1] + "毫秒" + "\t 最短时间: " + tenTime1[0] + "毫秒" :
                max_len == 1 ? "\t 连接率" + String.valueOf((_timeList.size() * 100) / total_num) + "%  \t 连接时间：" + tenTime1[0] + "毫秒":
                "未连接";
    }



    //定义节点类
    public class LongTime {

        private long usedTime = 0;

        public LongTime(long usedTime) {
            this.usedTime = usedTime;
        }
        public void setUsedTime(long time) {
            LogUtils.debug("Long_Timer"," setUsedTime is " + time );
            usedTime = time;
        }
        public long getUsedTime() {
            return usedTime;
        }
    }
}
