/*
 * Extends BaseParam with just a private name field, initially null.
 */
package com.lanvezo.ott.inside.devtool;

import com.lanvezo.guide.ServiceManger.BaseParam;

public class OpenParam extends BaseParam {
    private String name = null;

}
