/*
 * Holds the environment variable name that SysOptions reads to locate its configuration file.
 */
package com.lanvezo.ott.inside.devtool.env;

public class DevToolConstant {		
	
	/**系统环境变量中设置的配置文件路径环境变量名称*/
	public static String BESTV_CONF_PATH = "BESTV_CONF_PATH";
}
