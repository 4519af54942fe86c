/*
 * Builds product text for display and a product-code string for QoS reporting from authentication
 * results. getProductDescription combines getProductPrice and getProductValidTime. Each of these
 * reads unit strings from resources through the global context and returns "" when there is no
 * context or product.
 */
package com.lanvezo.online.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.GlobalContext;

public class ProductUtils {

    /**
     * Returns the first non-null product whose type is exactly "PPV". Returns null when the
     * result, its product list or a match is missing.
     */
    public static Product getPPVProduct(AuthResult authResult) {
        Product pppvProduct = null;
        if (authResult != null && authResult.getOrderProduct() != null) {
            for (Product product : authResult.getOrderProduct()) {
                if (product == null) {
                    continue;
                }
                if ("PPV".equals(product.getType())) {
                    pppvProduct = product;
                    break;
                }
            }
        }
        return pppvProduct;
    }

    public static String getProductPrice(Product product) {
        Context context = GlobalContext.getInstance().getContext();
        String price;
        if (product == null || context == null) {
            price = "";
        } else {
            String unit = context.getString(2131428284);
            price = product.getPrice() + unit;
        }
        return price;
    }

    /**
     * Order type 0 counts hours, which are converted to whole days once they reach 24. Type 1 puts
     * the quantifier resource between the count and the unit. Any other type gives "".
     */
    public static String getProductValidTime(Product product) {
        Context context = GlobalContext.getInstance().getContext();
        String validTime;
        if (product == null || context == null) {
            validTime = "";
        } else {
            String quantifier = context.getString(2131428102);
            int orderCycle = product.getOrderCycle();
            if (product.getOrderType() == 0) {
                String unit;
                if (orderCycle >= 24) {
                    // 天
                    unit = context.getString(2131428218);
                    // 向上取整
                    if ((orderCycle % 24) == 0) {
                        orderCycle = orderCycle / 24;
                    } else {
                        // Partial days round up: 50 hours gives 50 / 24 + 1 = 3 days, while 48
                        // hours gives exactly 2.
                        orderCycle = (orderCycle / 24) + 1;
                    }
                } else {
                    // 小时
                    unit = context.getString(2131428219);
                }
                // A zero-hour cycle yields "" rather than "0" followed by a unit.
                validTime = orderCycle == 0 ? "" : orderCycle + unit;
            } else if (product.getOrderType() == 1) {
                String unit = context.getString(2131428220);
                validTime = orderCycle + quantifier + unit;
            } else {
                validTime = "";
            }
        }
        return validTime;
    }

    /**
     * Fills the price format and the validity format separately and joins them with one space.
     * That space is always added, so a product with neither part still yields " ".
     */
    public static String getProductDescription(Product product) {
        Context context = GlobalContext.getInstance().getContext();
        String description;
        if (product == null || context == null) {
            description = "";
        } else {
            String price = getProductPrice(product);
            String validTime = getProductValidTime(product);
            description = "";
            if (!TextUtils.isEmpty(price)) {
                String format = context.getString(2131428050);
                description = String.format(format, price);
            }
            description += " ";
            if (!TextUtils.isEmpty(validTime)) {
                String format = validTime != null ? context.getString(2131428051) : "";
                description += String.format(format, validTime);
            }
        }
        return description;
    }

    /**
     * Only charge type 1 produces codes, and each code is followed by ";", so products A and B
     * give "A;B;". Return code 0 lists the offered product codes, and 1 or 2 lists the ordered
     * ones; anything else returns "".
     */
    public static String getProductCodeForQos(AuthResult authResult) {
        String productCode = "";
        String connector = ";";// 产品连接符

        switch (authResult.getChargeType()) {
            case 1:// ppv产品
                // 鉴权类型：0 计费，1 已订购 2 未到订购时间
                if (authResult.getReturnCode() == 0) {
                    for (Product product : authResult.getOrderProduct()) {
                        productCode += product.getCode() + connector;
                    }
                } else if (authResult.getReturnCode() == 1
                        || authResult.getReturnCode() == 2) {
                    for (UserOrder userOrder : authResult.getOrderList()) {
                        productCode += userOrder.getProductCode() + connector;
                    }
                }
                break;
        }
        return productCode;
    }
}
