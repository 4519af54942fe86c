/*
 * Holds only a log tag built from the class's simple name.
 */
package com.lanvezo.ott.plugin.parser;

public class PluginArchiveParser {
    private static final String TAG = PluginArchiveParser.class.getSimpleName();
}
