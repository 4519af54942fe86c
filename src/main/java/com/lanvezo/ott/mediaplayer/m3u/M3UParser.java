/*
 * Turns an M3U play list stream into M3UElement entries once, at construction, for later reading
 * through isM3U and getElementList. parse walks the lines and keeps the element built from the
 * latest #EXTINF line as pending until a url line arrives, then gives it that url. parseExtInf
 * splits the comment off at the last comma outside quotes and reads the duration and the key=value
 * pairs found by ATTR. Numbers go through toInt, which falls back to a per-field default. close
 * resets the result.
 */
package com.lanvezo.ott.mediaplayer.m3u;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an extended M3U play list (ads, feature, preview) into M3UElements. The whole stream is read
 * in the constructor. Each entry is an optional "#EXTINF:&lt;duration&gt; key=value ...,&lt;comment&gt;" line
 * followed by the url line; the keys are the M3UElement field names (code, type, seekable,
 * relation_url, skip_begin, skip_end, extCode), values may be quoted.
 */
public class M3UParser {
    private static final String TAG = "M3UParser";

    private static final String HEADER = "#EXTM3U";
    private static final String EXTINF = "#EXTINF:";
    /**
     * Group 1 is the key; group 2 is a double-quoted value with its quotes, or a run up to the
     * next space or comma. Example: type=2 seekable="0" yields (type, 2) and (seekable, "0").
     */
    private static final Pattern ATTR = Pattern.compile("([A-Za-z_]+)=(\"[^\"]*\"|[^\\s,]*)");

    private ArrayList<M3UElement> mElementList = new ArrayList<M3UElement>();
    private boolean mIsM3U = false;

    /**
     * A null stream leaves an empty list and isM3U false; a read error keeps the elements parsed
     * before it.
     */
    public M3UParser(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            parse(new BufferedReader(new InputStreamReader(is, "UTF-8")));
        } catch (IOException e) {
            Log.e(TAG, "parse m3u failed: " + e.getMessage());
        }
    }

    private void parse(BufferedReader reader) throws IOException {
        String line;
        M3UElement pending = null;
        // Only the first non-blank line may carry a byte order mark, which the UTF-8 reader keeps,
        // and only there is the header recognised; a header-less file still parses.
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (first) {
                first = false;
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.startsWith(HEADER)) {
                    mIsM3U = true;
                    continue;
                }
            }
            if (line.startsWith(EXTINF)) {
                // A second #EXTINF before a url replaces the first; only the latest applies.
                pending = parseExtInf(line.substring(EXTINF.length()));
            } else if (line.startsWith("#")) {
                // other tags are not used
            } else {
                // A bare url gets a fresh element, marked TYPE_UNKNOWN if its type is still 0; an
                // #EXTINF element keeps whatever type parseExtInf set, even 0 from type=0.
                M3UElement element = pending != null ? pending : new M3UElement();
                element.url = line;
                if (element.type == 0 && pending == null) {
                    element.type = M3UElement.TYPE_UNKNOWN;
                }
                mElementList.add(element);
                // Clearing pending ties each #EXTINF to just the next url line.
                pending = null;
            }
        }
        if (!mElementList.isEmpty() && !mIsM3U) {
            // a plain list of urls is taken as an m3u too
            mIsM3U = true;
        }
        Log.d(TAG, "parsed " + mElementList.size() + " elements, isM3U = " + mIsM3U);
    }

    private M3UElement parseExtInf(String info) {
        M3UElement element = new M3UElement();
        element.type = M3UElement.TYPE_UNKNOWN;
        String attrs = info;
        // Splitting at the last comma outside quotes keeps a quoted value such as
        // relation_url="a,b" whole. With "10 type=1,Intro" the comment is "Intro" and attrs "10
        // type=1".
        int comma = lastCommaOutsideQuotes(info);
        if (comma >= 0) {
            String comment = info.substring(comma + 1).trim();
            element.comment = comment.length() > 0 ? comment : null;
            attrs = info.substring(0, comma);
        }
        attrs = attrs.trim();
        // duration is the first token
        int space = attrs.indexOf(' ');
        // Example: "10.5" gives 10; a missing or non-numeric first token, as in "type=1", gives
        // -1.
        String duration = space >= 0 ? attrs.substring(0, space) : attrs;
        element.duration = toInt(duration, -1);
        // Keys match case-insensitively and unknown keys are ignored; the leading duration has no
        // '=' so ATTR skips it.
        Matcher m = ATTR.matcher(attrs);
        while (m.find()) {
            String key = m.group(1);
            String value = m.group(2);
            // Strips the quotes that group 2 keeps.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("code".equalsIgnoreCase(key)) {
                element.code = toInt(value, 0);
            } else if ("type".equalsIgnoreCase(key)) {
                element.type = toInt(value, M3UElement.TYPE_UNKNOWN);
            } else if ("seekable".equalsIgnoreCase(key)) {
                // seekable falls back to 1 when its value is not a number.
                element.seekable = toInt(value, 1);
            } else if ("relation_url".equalsIgnoreCase(key)) {
                element.relation_url = value;
            } else if ("skip_begin".equalsIgnoreCase(key)) {
                element.skip_begin = toInt(value, 0);
            } else if ("skip_end".equalsIgnoreCase(key)) {
                element.skip_end = toInt(value, 0);
            } else if ("extCode".equalsIgnoreCase(key)) {
                element.extCode = value;
            }
        }
        return element;
    }

    /**
     * Toggles on each double quote, so an unbalanced quote hides every later comma; returns -1
     * when none qualifies.
     */
    private static int lastCommaOutsideQuotes(String s) {
        boolean quoted = false;
        int last = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Parsing through float makes "12.9" give 12, truncated toward zero; any failure, null
     * included, returns def, and values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
     */
    private static int toInt(String s, int def) {
        try {
            return (int) Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean isM3U() {
        return mIsM3U;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<M3UElement> getElementList() {
        return mElementList;
    }

    /**
     * Swaps in a new list rather than clearing, so a list already handed out keeps its elements.
     */
    public void close() {
        mElementList = new ArrayList<M3UElement>();
        mIsM3U = false;
    }
}
