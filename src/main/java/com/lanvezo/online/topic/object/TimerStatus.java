package com.lanvezo.online.topic.object;

/**
 * The controller uses integer codes instead of these constants.
 */
public enum TimerStatus {
	TIMER_STATUS_INIT,		//初始状态
	TIMER_STATUS_DOWN,		//距直播开始时间计时
	TIMER_STATUS_DOWN2CERTAIN,	//距直播开始一定时间内计时
	TIMER_STATUS_UP,		//距直播结束时间计时
	TIMER_STATUS_UP2CERTAIN,	//距回看时间计时
	TIMER_STATUS_PAUSE,		//暂停计时
	TIMER_STATUS_STOP		//计时结束
}
