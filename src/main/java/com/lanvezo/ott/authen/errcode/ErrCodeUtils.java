/*
 * Turns an interface id, a return code and a result code into one error code. A non-negative
 * return code passes through unchanged. A negative one becomes the negative sum of the interface's
 * base value and the absolute value of the result code.
 */
package com.lanvezo.ott.authen.errcode;

public class ErrCodeUtils {
    /**
     * Every branch, including default, makes the same getGenErrCode call, so which case matches
     * never changes the result.
     */
    public static int getErrCode(int intf, int retCode, int resultCode) {
        int ret = retCode;
        if (retCode < 0) {
            switch (intf) {
                case 0:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 1:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 16:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 17:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 256:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 257:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 512:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                case 513:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
                default:
                    ret = getGenErrCode(intf, retCode, resultCode);
                    break;
            }
        }
        return ret;
    }

    public static int getGenErrCode(int intf, int retCode, int resultCode) {
        // For example, intf 256, retCode -2 and resultCode -7 give base 20000 plus 7, which
        // returns -20007. Because of Math.abs, the sign of resultCode does not matter.
        return retCode < 0 ? -1 * (ErrCodeUtils.getBaseErrCode(intf) + Math.abs(resultCode))
                : retCode;
    }

    /**
     * Ids that are not listed, such as 2, fall to default and get base 0. Id 32 reaches this table
     * only through the default branch of getErrCode.
     */
    public static int getBaseErrCode(int intf) {
        int ret = 0;
        switch (intf) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 0;
                break;
            case 16:
                ret = 0;
                break;
            case 17:
                ret = 10000;
                break;
            case 32:
                ret = 120000;
                break;
            case 256:
                ret = 20000;
                break;
            case 257:
                ret = 20000;
                break;
            case 512:
                ret = 20000;
                break;
            case 513:
                ret = 20000;
                break;
            case 768:
                ret = 20000;
                break;
            case 769:
                ret = 20000;
                break;
            default:
                break;
        }
        return ret;
    }
}
