/*
 * Adds the set-top box identity fields (IDs, profiles, IP address, chip and model) to the base
 * fields; UpgradeRequest copies each into a POST parameter, and mode is sent as a number.
 */
package com.lanvezo.inside.upgrade.reqproxy;

public class UpgradeReqParam extends BaseReqParam {
	 /**
     * 唯一标记盒子的ID号
     */
    public String tvID = null;
    /**
     * 标记盒子的出厂编号
     */
    public String tvProfile = null;
    /**
     * 标记盒子的操作系统,用于类型识别
     */
    public String osProfile = null;
    /**
     * 升级模式
     */
    public int mode = 0;
    /**
     * 机顶盒的IP地址
     */
    public String ipAddress = null;
    /**
     * 盒子芯片型号
     */
    public String ChipType = null;
    /**
     * 盒子的型号,出厂编号
     */
    public String ProductModel = null;
}
