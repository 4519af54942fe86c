/*
 * Declares the launcher's mode-switching operations, including an optional child-mode check with a
 * validation listener, plus reads of the offered mode items, current mode code and guide state.
 */
package com.lanvezo.ott.launcher.fragment.controller;

import android.app.Activity;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.parentcenter.dialog.ParentValidatorDialog;

import java.util.List;

public interface ModeSwitcher {

    void switchToMode(Activity activity, String action, String param, boolean ignoreChildFlag,
                      ParentValidatorDialog.ValidatorListener validatorListener);

    List<ShortcutItem> getModeItem();

    String getCurrentMode();

    boolean isGuideFinished();
}
