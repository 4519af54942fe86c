/*
 * Maps each voice command to the keyword phrases that should trigger it. Commands are stored with
 * their spaces removed. Keywords are trimmed and expanded, so each keyword also appears with each
 * of the fixed prefixes, plus a converted form when it ends in a number. addOriginCommands and the
 * map constructor skip this editing and store the data as given.
 */
package com.lanvezo.ott.voice.base;

import android.text.TextUtils;

import com.lanvezo.ott.voice.utils.NumChineseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 语音指令及其关联的关键词bag对象
 *
 */
public class VoiceRegBag {
    private HashMap<String, List<String>> mCommands;

    public VoiceRegBag() {
        this(new HashMap<String, List<String>>());
    }

    public VoiceRegBag(String command, String keyword) {
        command = removeCommandSpace(command);
        List<String> keywordList = editKeywords(keyword);
        HashMap<String, List<String>> payload = new HashMap<>();
        payload.put(command, keywordList);
        mCommands = payload;
    }

    /**
     * Keeps the given map itself, so changes the caller makes to that map later show up here, and
     * the reverse.
     */
    public VoiceRegBag(HashMap<String, List<String>> commands) {
        mCommands = commands;
    }

    /**
     * 语音注册词条
     *
     * @return HashMap
     */
    public HashMap<String, List<String>> getCommands() {
        return mCommands;
    }

    /**
     * Entries with a null or empty keyword list are skipped. Each remaining entry is normalised
     * and overwrites any existing entry for the same command.
     */
    public void addCommands(HashMap<String, List<String>> commands) {
        for (String key : commands.keySet()) {
            List<String> keywords = commands.get(key);
            if (keywords != null && keywords.size() > 0) {
                mCommands.put(removeCommandSpace(key), editKeywords(keywords));
            }
        }
    }

    public void addOriginCommands(HashMap<String, List<String>> commands) {
        for (String key : commands.keySet()) {
            List<String> keywords = commands.get(key);
            if (keywords != null && keywords.size() > 0) {
                mCommands.put(key, keywords);
            }
        }
    }

    public void addCommands(String command, List<String> keywordList) {
        addCommands(command, keywordList, true);
    }

    /**
     * With isNeedEdit false the list is stored as passed, but the command still has its spaces
     * removed.
     */
    public void addCommands(String command, List<String> keywordList, boolean isNeedEdit) {
        if (keywordList != null && keywordList.size() > 0) {
            String keyCommand = removeCommandSpace(command);
            List<String> valueList = isNeedEdit ? editKeywords(keywordList) : keywordList;
            mCommands.put(keyCommand, valueList);
        }
    }

    /**
     * Acts only when a plain space is present: " a b " becomes "ab". A command with tabs but no
     * space is returned untouched, and null passes through.
     */
    private String removeCommandSpace(String command) {
        if (command != null && command.contains(" ")) {
            command = command.trim();
            command = command.replaceAll(" ", "");
        }

        return command;
    }

    /**
     * Expects a non-null keyword. A trimmed "abc" yields five entries: "abc" and its four PREFIX
     * forms. If the keyword ends in a number, the converted form and its prefixed forms follow,
     * for up to ten entries.
     */
    private ArrayList<String> editKeywords(String keyword) {
        ArrayList<String> keywordList = new ArrayList<>();
        String trimmedKey = keyword.trim();
        addKeyword(keywordList, trimmedKey);
        //以数字结尾时，追加末尾数字转为中文后的关键词
        if (NumChineseUtils.isEndWithNumber(trimmedKey)) {
            String tempKeyword = NumChineseUtils.changeLastNumber2Chinese(trimmedKey);
            if (!TextUtils.isEmpty(tempKeyword)) {
                addKeyword(keywordList, tempKeyword);
            }
        }
        return keywordList;
    }

    /**
     * The bare keyword is added without a duplicate check, while each prefixed form is added only
     * if it is not already in this list. An empty keyword adds nothing.
     */
    private ArrayList<String> addKeyword(ArrayList<String> keywordList, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            keywordList.add(keyword);
            //设置关键词前缀
            for (String prefix : PREFIX) {
                if (!keywordList.contains(prefix + keyword)) {
                    keywordList.add(prefix + keyword);
                }
            }
        }
        return keywordList;
    }

    /**
     * Joins the results for each keyword in turn, so duplicates that come from different input
     * keywords are kept.
     */
    private ArrayList<String> editKeywords(List<String> keywordList) {
        ArrayList<String> holdKeywordList = new ArrayList<>();
        for (String key : keywordList) {
            holdKeywordList.addAll(editKeywords(key));
        }
        return holdKeywordList;
    }

    //关键词前缀
    public final static List<String> PREFIX = Arrays.asList("打开", "进入", "我想看", "播放");
}
