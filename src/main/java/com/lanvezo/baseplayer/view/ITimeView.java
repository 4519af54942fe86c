package com.lanvezo.baseplayer.view;

/**
 * 时间显示接口
 * 
 * @ClassName: ITimeView
 * @Description: 时间显示接口
 * 
 */
public interface ITimeView extends IViewBase {

    /**
     * Time value shown by the view.
     */
    void setTime(int time);

}
