/*
 * Answers build-variant questions from the local config held by ConfigProxy. It runs bit tests on
 * the target OEM flag, case-insensitive equality or case-sensitive prefix tests on the target OEM
 * string, and reads the config's lite and full mode switches. Each call fetches the config again,
 * so results reflect whatever it returns at call time; the combined checks pair an OEM code with a
 * mode.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.config.ConfigProxy;

public class OemUtils {

	// 判断是否需要后期操作
	public static boolean isNeedOperOpen() {
		// Tests bit 1 (value 2) of the flag. A flag of 3 makes this and isNeedOperLogin both true;
		// a flag of 1 makes only the latter true.
		long targetOEM = ConfigProxy.getInstance().getLocalConfig()
				.getTargetOEMFlag();
		return (targetOEM & 2L) > 0;
	}

	// 判断是否需要后期登录
	public static boolean isNeedOperLogin() {
		long targetOEM = ConfigProxy.getInstance().getLocalConfig()
				.getTargetOEMFlag();
		// Tests bit 0 (value 1) of the same flag, so a flag of 2 gives false here.
		return (targetOEM & 1L) > 0;
	}

	// 判断是否是指定渠道
	private static boolean isSpecialOem(String oem) {
		String targetOem = ConfigProxy.getInstance().getLocalConfig()
				.getTargetOEM();
		// Called on the literal code, so a null target OEM yields false instead of throwing.
		// Matching ignores case, e.g. "jsyd" matches "JSYD".
		return oem.equalsIgnoreCase(targetOem);
	}

	// 判断目标渠道是否是以 OEM参数 开头
	private static boolean isOemStartWith(String oem) {
		String targetOem = ConfigProxy.getInstance().getLocalConfig()
				.getTargetOEM();
		// The prefix test is case-sensitive, unlike isSpecialOem, so "gz01" does not start with
		// "GZ".
		return targetOem.startsWith(oem);
	}

	// 判断是否是精简版
	public static boolean isInsideLite() {
		return ConfigProxy.getInstance().isInsideLiteMode();
	}

	// 判断是否是全功能版
	public static boolean isFullMode() {
		return ConfigProxy.getInstance().isFullMode();
	}

	// oemlist start
	public static boolean isJsydCP() {
		// True only for that code when the config is also in inside-lite mode.
		return isSpecialOem("JSYD")
				&& isInsideLite();
	}

	public static boolean isJsyd() {
		return isSpecialOem("JSYD");
	}

	public static boolean isJsdx() {
		return isSpecialOem("JSDX");
	}

	public static boolean isJllt() {
		return isSpecialOem("JLLT");
	}

	public static boolean isAhdx() {
		return isSpecialOem("AHDX");
	}

	public static boolean isYDJD() {
		return isSpecialOem("YDJD");
	}

	public static boolean isShdx() {
		// Accepts either of two target codes.
		return isSpecialOem("SHDX")
				|| isSpecialOem("TELECOMM");
	}

	public static boolean isFjdx() {
		return isSpecialOem("FJDX");
	}

	public static boolean isAhyd() {
		return isSpecialOem("AHYD");
	}

	public static boolean isAhydInside() {
		return isInsideLite() && isSpecialOem("AHYD");
	}

	public static boolean isGuiZhoudx() {
		return isSpecialOem("GZDX");
	}

	public static boolean isGuiZhoujd() {
		return isSpecialOem("GZJD");
	}

	public static boolean isGuiZhouzq() {
		return isSpecialOem("GZZQ");
	}

	public static boolean isGzdxSeries() {
		// The three exact codes also start with GZ, so they matter only when case differs. "gzdx"
		// passes through equalsIgnoreCase, while "GZ01" passes only through the prefix test.
		return isSpecialOem("GZDX")
				|| isSpecialOem("GZZQ")
				|| isSpecialOem("GZJD")
				|| isOemStartWith("GZ");
	}

	public static boolean isGzdxInside() {
		// Uses not-full-mode rather than isInsideLite, so besides the series test the result
		// depends only on isFullMode.
		return isGzdxSeries()
				&& !ConfigProxy.getInstance().isFullMode();
	}

	public static boolean isQhltFullSys() {
		return ConfigProxy.getInstance().isFullMode() && isQhlt();
	}

	public static boolean isYdjdSeries() {
		return isOemStartWith("YDJD");
	}

	public static boolean isGdyd() {
		return isSpecialOem("GDYD");
	}

	public static boolean isFjyd() {
		return isSpecialOem("FJYD");
	}

	public static boolean isHunyx() {
		return isSpecialOem("HUNYX");
	}

	public static boolean isKonka() {
		return isSpecialOem("KONKA");
	}

	public static boolean isSharp() {
		return isSpecialOem("SHARP");
	}

	public static boolean isGaikko() {
		return isSpecialOem("GAIKKO");
	}

	public static boolean isHeblt() {
		return isSpecialOem("HBLT");
	}

	public static boolean isSdlt() {
		return isSpecialOem("SDLT");
	}

	public static boolean isQhlt() {
		return isSpecialOem("QHLT");
	}

	public static boolean isQhltHw() {
		// Same code as isQhlt, limited to configs not in full mode; isQhltFullSys covers the
		// opposite case.
		return isSpecialOem("QHLT") && !isFullMode();
	}

	public static boolean isYcxh() {
		return isSpecialOem("YCXH");
	}

	public static boolean isBjgh() {
		return isSpecialOem("BJGH");
	}

	public static boolean isCanada() {
		return isSpecialOem("CANADA");
	}

	public static boolean isCsgan() {
		return isSpecialOem("CSGAN");
	}

	public static boolean isZtejc() {
		// Tests the same code as isZxjc.
		return isSpecialOem("ZXJC");
	}

	public static boolean isB2CDemo() {
		return isSpecialOem("EMBED");
	}

	public static boolean isB2CMode() {
		return isSpecialOem("B2C");
	}

	public static boolean isShyd() {
		return isSpecialOem("SHYD");
	}

	public static boolean isFskBdBf() {
		return isSpecialOem("BDBF");
	}

	public static boolean isShck() {
		return isSpecialOem("SHCK");
	}

	public static boolean isHljg() {
		return isSpecialOem("HLJG");
	}

	public static boolean isHwry() {
		return isSpecialOem("HWRY");
	}

	public static boolean isHbyd() {
		return isSpecialOem("HBYD");
	}

	public static boolean isZjyd() {
		return isSpecialOem("ZJYD");
	}

	public static boolean isSxyd() {
		return isSpecialOem("SXYD");
	}

	public static boolean isSdyd() {
		return isSpecialOem("SDYD");
	}

	public static boolean isSdydZte() {
		return isSpecialOem("SDYDZTE");
	}

	public static boolean isLnyd() {
		return isSpecialOem("LNYD");
	}

	public static boolean isShlt() {
		return isSpecialOem("SHLT");
	}

	public static boolean isHLJG() {
		// Same test as isHljg.
		return isSpecialOem("HLJG");
	}
	
	public static boolean isZxjc(){
		return isSpecialOem("ZXJC");
	}
	
	public static boolean isLxmb(){
	    return isSpecialOem("LXMB");
	}
	// oemlist end
}
