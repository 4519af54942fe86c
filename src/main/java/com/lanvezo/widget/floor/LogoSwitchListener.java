/*
 * Callback that receives the new list of logos whenever the logos change.
 */
package com.lanvezo.widget.floor;

import com.lanvezo.ott.data.entity.stream.Logo;

import java.util.List;

public interface LogoSwitchListener {
    void onLogoChanged(List<Logo> logos);
}
