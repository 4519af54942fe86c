/*
 * Turns remote key presses into a short symbol string and fires a listener when that string ends
 * with one of the caller's registered shortcuts. processKey appends a symbol per key, then for
 * most keys calls dealCustomShortcutKey, which uses isRespondKey to find the match, calls the
 * listener and clears the buffer. The buffer and the last match live in the single enum instance,
 * so every caller shares them.
 */
package com.lanvezo.ott.shortcutkey;

import android.view.KeyEvent;

import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 快捷键处理工具类
 */
public enum  ShortcutKeyUtils {
    INSTANCE;
    // 指令key
    private String mCombKeys = "";

    //按中对应的指令key
    private CustomShortcutKey mRespondCommendKey = CustomShortcutKey.DEAFAULT;


    /**
     * 处理快捷键
     * @param registerCommends 注册的指令型快捷键的所有key
     * @return 如果本次按键符合快捷键则为true
     */
    public boolean processKey(KeyEvent event, IShortcutListener shortcutListener, List<CustomShortcutKey> registerCommends) {
        // A null listener returns before the key is recorded, leaving the buffer untouched.
        if (shortcutListener == null) return false;
        boolean isProcessed = false;
        // Once the buffer reaches 20 symbols only the last 10 are kept, e.g. length 20 keeps
        // indexes 10 to 19, still longer than the seven-symbol longest CustomShortcutKey sequence.
        if (mCombKeys.length()>=20) {
            int min= mCombKeys.length()-10;
            mCombKeys = mCombKeys.substring(min, mCombKeys.length());
        }
        mRespondCommendKey = CustomShortcutKey.DEAFAULT;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_DEL:
                mCombKeys += "#";
                isProcessed =dealCustomShortcutKey(mCombKeys, registerCommends, shortcutListener);
                break;
            case KeyEvent.KEYCODE_MENU:
                mCombKeys += "*";
                isProcessed =dealCustomShortcutKey(mCombKeys, registerCommends, shortcutListener);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                LogUtils.debug("ShortcutKeyUtils", "mCombKeys += 1 ");
                mCombKeys += "1";
                isProcessed =dealCustomShortcutKey(mCombKeys, registerCommends, shortcutListener);
                break;
            // Down and left only append, so no match is checked on these presses.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                LogUtils.debug("ShortcutKeyUtils", "mCombKeys += 2 ");
                mCombKeys += "2";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LogUtils.debug("ShortcutKeyUtils", "mCombKeys += 3 ");
                mCombKeys += "3";
                break;
            // Without a match right clears the buffer; e.g. up, up, down, down, left, left, right
            // builds 1122334 and matches DEV_TOOL_SHUTCUT if it is registered.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                LogUtils.debug("ShortcutKeyUtils", "mCombKeys += 4 ");
                mCombKeys += "4";
                isProcessed =dealCustomShortcutKey(mCombKeys, registerCommends, shortcutListener);
                if (!isProcessed) {
                    mCombKeys = "";
                }
                break;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // Key codes 0 to 9 are consecutive, so KEYCODE_7 minus KEYCODE_0 appends 7.
                mCombKeys += (event.getKeyCode() - KeyEvent.KEYCODE_0 + "");
                isProcessed =dealCustomShortcutKey(mCombKeys, registerCommends, shortcutListener);
                break;
            default:
                // Any other key breaks the sequence.
                mCombKeys = "";
                break;
        }
        return isProcessed;
    }


    /**
     * 处理自定义快捷键
     * @return 如果符合快捷键则为true
     */
    private boolean dealCustomShortcutKey(String comkeys, List<CustomShortcutKey> registerCommends, IShortcutListener shortcutListener) {
        boolean isProcessed = false;
        if (isRespondKey(comkeys, registerCommends)) { //本次按键引起对应的回调动作
            LogUtils.debug("ShortcutKeyUtils", "mCombKeys = " + mCombKeys + ", mRespondCommendKey = " + mRespondCommendKey.getShortcutkey());
                shortcutListener.callDealShortcutCommend(mRespondCommendKey);
                // Cleared after the callback so the same presses cannot trigger again.
                mCombKeys = "";
                isProcessed = true;
                //事件拦截
        }
        return isProcessed;
    }


    /**
     * Returns true for the first registered entry whose sequence is a suffix of the buffer,
     * storing it in mRespondCommendKey, so list order decides between overlapping sequences.
     */
    private boolean isRespondKey(String comkeys, List<CustomShortcutKey> registerCommends) {
        if(registerCommends == null || registerCommends.size() < 1) return false;
        for (int i = 0; i < registerCommends.size(); i++) {
            String commend = registerCommends.get(i).getShortcutkey();
            if (comkeys.endsWith(commend)) {
                mRespondCommendKey = registerCommends.get(i);
                return true;
            }
        }
        mRespondCommendKey = CustomShortcutKey.DEAFAULT;
        return false;
    }

    /**
     * Clears the buffer and last match shared by all callers.
     */
    public void resetValues() {
        mRespondCommendKey = CustomShortcutKey.DEAFAULT;
        mCombKeys = "";
    }
}
