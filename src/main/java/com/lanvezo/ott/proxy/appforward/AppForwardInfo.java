/*
 * One forwarding entry: action, package, class, the lookup name and its parameter list.
 */
package com.lanvezo.ott.proxy.appforward;

import java.util.List;

public class AppForwardInfo {
    public String ActionName = null;
    public String PackageName = null;
    public String ClassName = null;
    public String AppName;   //调用目标模块的时候，使用这个名称
    public List<AppForwardParam> ParamList;

}
