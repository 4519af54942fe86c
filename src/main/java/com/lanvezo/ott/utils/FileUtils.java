/*
 * Static helpers over java.io paths: existence and size queries, creating and deleting files and
 * directory trees, reading and writing UTF-8 text, copying, permission changes, resumable writes
 * into a .temp file, and zip packing and unpacking. Most query methods return false, null or 0 on
 * an empty path instead of throwing. They share close(), which prints a failing close rather than
 * throwing it. The writers call createDirIfNotExist before opening, so missing parent directories
 * are made first.
 */
package com.lanvezo.ott.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers shared by the modules. Paths are plain strings; the methods that only answer a
 * question (exists, size) never throw.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String TEMP_SUFFIX = ".temp";
    /**
     * An 8 KiB chunk, used by every stream-copy loop in this class.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    // randomWriteBigFile results
    public static final int FILE_OK = 0;
    public static final int FILE_ERROR_READ_IO_EXCEPTION = -1;
    public static final int FILE_ERROR_OPEN_FILE = -2;
    public static final int FILE_ERROR_WRITE_IO_EXCEPTION = -4;

    /**
     * The name of the temporary file that a download of filePath is written to first.
     */
    public static String getTempName(String filePath) {
        // Example: "/data/a.mp4" gives "/data/a.mp4.temp", the file that randomWriteBigFile writes
        // into.
        return filePath + TEMP_SUFFIX;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Null is ignored, and a failing close is printed and swallowed. Callers can
                // therefore use this in finally blocks without hiding their own exception.
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean fileExisted(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // isFile is false for directories and missing paths alike, so a directory of that name
        // counts as not existing.
        return new File(filePath).isFile();
    }

    /**
     * With hasContent the file must also be longer than 0 bytes.
     */
    public static boolean fileExisted(String filePath, boolean hasContent) {
        if (!fileExisted(filePath)) {
            return false;
        }
        // An existing empty file passes only when hasContent is false.
        return !hasContent || new File(filePath).length() > 0;
    }

    public static boolean dirExisted(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        return new File(dirPath).isDirectory();
    }

    /**
     * With hasContent the directory must also hold at least one entry.
     */
    public static boolean dirExisted(String dirPath, boolean hasContent) {
        if (!dirExisted(dirPath)) {
            return false;
        }
        if (!hasContent) {
            return true;
        }
        // list() returns null on an I/O error, which counts as empty here.
        String[] names = new File(dirPath).list();
        return names != null && names.length > 0;
    }

    /**
     * Creates the directories of a path: everything up to its last '/'. A file path such as
     * "/a/b/c.txt" gives "/a/b"; a directory path must end with '/' to be created itself
     * ("/a/b/" gives "/a/b"). Returns true when the directory exists afterwards.
     */
    public static boolean createDirIfNotExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int index = path.lastIndexOf(File.separatorChar);
        // Index 0 means the only separator is the root, as in "/a.txt", and -1 means a bare name.
        // Neither needs a directory, so both report true.
        if (index <= 0) {
            return true;
        }
        File dir = new File(path.substring(0, index));
        if (dir.isDirectory()) {
            return true;
        }
        // mkdirs returns false when another thread created the directory first, so isDirectory is
        // checked again.
        boolean ret = dir.mkdirs() || dir.isDirectory();
        LogUtils.debug(TAG, "createDirIfNotExist(" + path + ") return " + ret);
        return ret;
    }

    /**
     * Creates the file, and its directories, when it does not exist yet.
     */
    public static boolean createFileIfNotExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.isFile()) {
            return true;
        }
        try {
            createDirIfNotExist(filePath);
            // createNewFile returns false when the file appeared meanwhile, and isFile turns that
            // into success. It throws when the directory could not be made, which is logged and
            // gives false.
            return file.createNewFile() || file.isFile();
        } catch (Throwable e) {
            LogUtils.error(TAG, "createFileIfNotExist(" + filePath + ") fail, " + e);
            return false;
        }
    }

    /**
     * Creates an empty file, and its directories; an existing file is emptied.
     */
    public static boolean createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // An empty directory at this path is deleted and replaced by a file. A non-empty one
        // cannot be deleted, so the result is false.
        if (file.exists() && !file.delete()) {
            return false;
        }
        return createFileIfNotExist(filePath);
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Directories are refused here; deleteDir handles them.
        if (!file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Deletes everything inside a directory; the directory itself too when deleteRoot is set.
     */
    public static boolean deleteDir(String dirPath, boolean deleteRoot) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return false;
        }
        // Children must go first, because a directory that still holds entries cannot be deleted.
        boolean ret = deleteChildren(dir);
        if (deleteRoot) {
            // dir.delete() is written first so that it still runs when ret is already false.
            ret = dir.delete() && ret;
        }
        return ret;
    }

    private static boolean deleteChildren(File dir) {
        boolean ret = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Each subdirectory is emptied depth first before its own delete. The && order
                    // keeps going after a failure and only records it in ret.
                    ret = deleteChildren(child) && ret;
                }
                ret = child.delete() && ret;
            }
        }
        return ret;
    }

    /**
     * Deletes the entries of a directory except the files whose names end with one of the given
     * suffixes; null suffixes are skipped.
     */
    public static void clearDirWithExcept(String dirPath, String[] exceptFileExt) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subdirectories are always removed whole, whatever their names or the suffixes of
                // the files inside them.
                deleteDir(child.getAbsolutePath(), true);
            } else if (!endsWithOne(child.getName(), exceptFileExt)) {
                child.delete();
            }
        }
    }

    private static boolean endsWithOne(String name, String[] suffixes) {
        if (suffixes != null) {
            for (String suffix : suffixes) {
                // Example: with suffixes {".apk", null}, "a.apk" is kept and "a.txt" is deleted.
                if (suffix != null && name.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The names of the entries of a directory, or null when it is not one.
     */
    public static String[] getFiles(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // An empty directory gives an empty array, not null.
        return new File(dirPath).list();
    }

    /**
     * The size in bytes of all the files below a path (of the file itself for a file).
     */
    public static long getFolderSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        // A missing path is not a file and listFiles gives null for it, so it adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static long getFreeSpaceInKB(String path) {
        StatFs stat = new StatFs(path);
        // The free space is measured on the file system that holds path. Integer division rounds
        // down, so 1500 available bytes report 1.
        return stat.getAvailableBytes() / 1024;
    }

    /**
     * The whole text of a file (UTF-8), or null when it cannot be read.
     */
    public static String readFile(String filePath) {
        if (!fileExisted(filePath)) {
            LogUtils.debug(TAG, "readFile, file not exist: " + filePath);
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // The stream is decoded as UTF-8 and left open by readByInputStream; the finally block
            // closes it.
            return readByInputStream(in);
        } catch (Throwable e) {
            LogUtils.error(TAG, "readFile(" + filePath + ") fail, " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The text of a file line by line, lines joined with '\n'; null when it cannot be read.
     */
    public static String readFileByLines(String filePath) {
        if (!fileExisted(filePath)) {
            return null;
        }
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            String line;
            boolean first = true;
            // readLine strips "\n", "\r" and "\r\n", so endings become '\n' and a final newline is
            // dropped. For example, "a\r\nb\n" becomes "a\nb".
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
            return sb.toString();
        } catch (Throwable e) {
            LogUtils.error(TAG, "readFileByLines(" + filePath + ") fail, " + e);
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * Reads a stream to its end as UTF-8 text. The stream is not closed.
     */
    public static String readByInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // All bytes are collected before decoding, so a multi-byte character split across two
        // reads is still decoded whole.
        return out.toString("UTF-8");
    }

    public static BufferedReader getBufferedReader(File file) throws IOException {
        // FileReader uses the platform default charset, not the explicit UTF-8 of the other
        // readers here.
        return new BufferedReader(new FileReader(file));
    }

    /**
     * A buffered stream that writes the file from its start; its directories are created.
     */
    public static BufferedOutputStream getOutputStream(String filePath) throws IOException {
        createDirIfNotExist(filePath);
        // Without the append flag, FileOutputStream truncates an existing file.
        return new BufferedOutputStream(new FileOutputStream(filePath));
    }

    /**
     * Writes text (UTF-8) to a file, appending when append is set; the directories are created.
     */
    public static void writeFile(String content, String filePath, boolean append) throws Exception {
        createDirIfNotExist(filePath);
        Writer writer = null;
        try {
            // Null content still creates the file or, without append, empties it.
            writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8");
            if (content != null) {
                writer.write(content);
            }
            writer.flush();
        } finally {
            close(writer);
        }
    }

    /**
     * Replaces the content of a file with the text; false when that fails.
     */
    public static boolean writeFile(String filePath, String content) {
        try {
            // Every exception, including a failure to open the file, becomes a log line and false.
            writeFile(content, filePath, false);
            return true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "writeFile(" + filePath + ") fail, " + e);
            return false;
        }
    }

    /**
     * Copies one file to another, creating the directories of the target.
     */
    public static void copy(String fromPath, String toPath) throws IOException {
        File from = new File(fromPath);
        // The source is checked before anything is created, so a missing source leaves no empty
        // target and no new directories behind.
        if (!from.isFile()) {
            throw new IOException("FileCopy: no such source file: " + fromPath);
        }
        if (!from.canRead()) {
            throw new IOException("FileCopy: source file is unreadable: " + fromPath);
        }
        createDirIfNotExist(toPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            // An existing target is overwritten from its start.
            out = new FileOutputStream(toPath);
            copyStream(in, out);
            out.flush();
        } finally {
            close(in);
            close(out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Copies a directory with everything below it; false when any part fails.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        File src = new File(oldPath);
        if (!src.isDirectory()) {
            return false;
        }
        File dest = new File(newPath);
        // An existing directory at newPath is reused, and the entries it already holds are kept.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        boolean ret = true;
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                File target = new File(dest, child.getName());
                if (child.isDirectory()) {
                    // Failures are collected rather than stopping the walk, so as much as possible
                    // is copied and the result is false if any file or folder failed.
                    ret = copyFolder(child.getAbsolutePath(), target.getAbsolutePath()) && ret;
                } else {
                    try {
                        copy(child.getAbsolutePath(), target.getAbsolutePath());
                    } catch (IOException e) {
                        LogUtils.error(TAG, "copyFolder, copy " + child + " fail, " + e);
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Makes a file readable, writable and executable for everyone: path/fileName, or path itself
     * when fileName is null (then path's directory keeps its mode).
     */
    public static void chmod777(String path, String fileName) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        chmod777(new File(path), fileName);
    }

    public static void chmod777(File path, String fileName) {
        if (path == null) {
            return;
        }
        // Both branches give path full permissions; with fileName, the named child also gets them.
        // Files that do not exist are skipped.
        if (fileName != null) {
            setAllPermissions(path);
            setAllPermissions(new File(path, fileName));
        } else {
            setAllPermissions(path);
        }
    }

    private static void setAllPermissions(File file) {
        if (file.exists()) {
            // Passing false for ownerOnly applies each permission to all users, not just the
            // owner.
            file.setReadable(true, false);
            file.setWritable(true, false);
            file.setExecutable(true, false);
        }
    }

    /**
     * Writes a download into the temporary file of desc (see getTempName), starting at offset,
     * so an interrupted download can go on where it stopped. The stream is not closed.
     * Returns FILE_OK, FILE_ERROR_OPEN_FILE, FILE_ERROR_READ_IO_EXCEPTION or
     * FILE_ERROR_WRITE_IO_EXCEPTION.
     */
    public static int randomWriteBigFile(InputStream in, String desc, long offset) {
        RandomAccessFile file = null;
        try {
            createDirIfNotExist(desc);
            // Mode "rw" creates the temp file if needed and never truncates it, so bytes already
            // written by an earlier attempt are kept.
            file = new RandomAccessFile(getTempName(desc), "rw");
            // Example: a resume after 4096 bytes passes offset 4096, and the first new byte lands
            // at position 4096.
            file.seek(offset);
        } catch (Throwable e) {
            LogUtils.error(TAG, "randomWriteBigFile, open " + desc + " fail, " + e);
            close(file);
            return FILE_ERROR_OPEN_FILE;
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int len;
                try {
                    len = in.read(buffer);
                } catch (IOException e) {
                    LogUtils.error(TAG, "randomWriteBigFile, read fail, " + e);
                    // Read and write errors return their own codes at once; the finally block
                    // still closes the file.
                    return FILE_ERROR_READ_IO_EXCEPTION;
                }
                // Only the end of the stream gives FILE_OK; the written length is not compared
                // with any expected size.
                if (len == -1) {
                    break;
                }
                try {
                    file.write(buffer, 0, len);
                } catch (IOException e) {
                    LogUtils.error(TAG, "randomWriteBigFile, write fail, " + e);
                    return FILE_ERROR_WRITE_IO_EXCEPTION;
                }
            }
            return FILE_OK;
        } finally {
            close(file);
        }
    }

    /**
     * Packs the given files into one zip file; directories are packed with their content.
     */
    public static void zipFiles(File[] files, File zipFile) throws IOException {
        ZipOutputStream out = null;
        try {
            File parent = zipFile.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            if (files != null) {
                for (File file : files) {
                    // the archive may sit in the folder that is packed
                    if (file != null && !file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                        // Top-level entries are named after the file alone, with no leading path.
                        // Packing "/x/logs" therefore gives entries under "logs/".
                        zipFile(file, "", out, zipFile.getAbsoluteFile());
                    }
                }
            }
            // finish writes the zip's closing directory before close runs in the finally block.
            out.finish();
        } finally {
            close(out);
        }
    }

    private static void zipFile(File file, String parentName, ZipOutputStream out, File skip) throws IOException {
        // This is checked again at every level, so the archive is skipped even when it lies inside
        // a packed directory.
        if (file.getAbsoluteFile().equals(skip)) {
            return;
        }
        String name = parentName + file.getName();
        if (file.isDirectory()) {
            // A directory gets its own entry ending in '/', so empty directories come back on
            // unpacking.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/", out, skip);
                }
            }
        } else if (file.isFile()) {
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                // The source is opened before the entry starts, so an unreadable file throws
                // before any partial entry is written.
                out.putNextEntry(new ZipEntry(name));
                copyStream(in, out);
                out.closeEntry();
            } finally {
                close(in);
            }
        }
    }

    /**
     * Unpacks a zip file into a directory; entries that would leave the directory are refused.
     */
    public static void decompress(File srcFile, File destDir) throws Exception {
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("decompress: can not create " + destDir);
        }
        // The separator is appended so that a sibling such as "/data/out2" does not pass the
        // prefix check for "/data/out".
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(srcFile)));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // destPath and aborts the unpack with an IOException. Entries unpacked before it
                // remain on disk.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("decompress: bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // The mkdirs result is not checked here; a failure surfaces when a file below
                    // cannot be opened.
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    OutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(target));
                        // ZipInputStream reports end of data at the end of the current entry, so
                        // only this entry's bytes are copied.
                        copyStream(in, out);
                        out.flush();
                    } finally {
                        close(out);
                    }
                }
                in.closeEntry();
            }
        } finally {
            close(in);
        }
    }
}
