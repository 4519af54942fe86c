/*
 * Runs an external command through Runtime.exec, reads its standard output to the end, waits for
 * the process and returns the text. The reader is closed and the process destroyed on every path.
 */
package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command line and collects what it prints.
 */
public class CommandUtils {
    private static final String TAG = "CommandUtils";

    /**
     * Runs cmd (split on white space by Runtime.exec) and returns its standard output, one line
     * per output line, each ending with '\n'. Returns null when the command cannot be started.
     */
    public static String doExec(String cmd) {
        Process process = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(cmd);
            // the error output is not read; keep it from filling its pipe
            process.getErrorStream().close();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            process.waitFor();
        } catch (Throwable e) {
            LogUtils.error(TAG, "doExec(" + cmd + ") fail, " + e);
            // Any failure, even after the command has started, returns null only when no output
            // was read yet. Otherwise the partial output is returned; for example, a read that
            // fails after two lines returns those two lines.
            if (sb.length() == 0) {
                return null;
            }
        } finally {
            FileUtils.close(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
