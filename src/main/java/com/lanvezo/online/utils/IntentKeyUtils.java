/*
 * Joins the product codes from an authentication result into one string for reporting, putting a
 * semicolon after each code.
 */
package com.lanvezo.online.utils;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;

public class IntentKeyUtils {

    /**
     * 获取qos打点中的productCode节点，上报一个或多个productCode, 以分号隔开
     * @param authResult
     * @return String
     */
    public static String getProductCodeForQos(AuthResult authResult) {

        String codeList = "";
        String codeSeperator = ";";

        // Only charge type 1 yields codes. Return code 0 reads the ordered products, 1 or 2 reads
        // the user's orders, and anything else gives "". Two codes A and B give "A;B;", with a
        // trailing separator.
        if (authResult.getChargeType() == 1) {
            if (authResult.getReturnCode() == 0) {
                for (Product product: authResult.getOrderProduct()) {
                    codeList += product.getCode() + codeSeperator;
                }
            } else {
                if (authResult.getReturnCode() == 1 ||
                        authResult.getReturnCode() == 2) {

                    for (UserOrder userOrder : authResult.getOrderList()) {
                        codeList += userOrder.getProductCode() + codeSeperator;
                    }
                }
            }
        }

        return codeList;
    }

}
