/*
 * Copies one file to another path in 4 KB chunks, creating any missing parent folders of the
 * destination first, and logs rather than throws any open, read or write failure. copyFile takes
 * the destination first and the source second.
 */
package cn.qz.q.avatar.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 复制文件
     *
     * @param dest 目标文件
     * @param src  源文件
     */
    public static void copyFile(File dest, File src) {
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[1024 * 4];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            // After a failure the method returns normally once this log line is written, so dest
            // may be missing or hold only the bytes copied so far.
            L.e("FileUtils", "copyFile " + src + " -> " + dest + ": " + e);
        } finally {
            // Both streams are closed even after a failure, and close skips any stream that was
            // never opened and is still null.
            close(in);
            close(out);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
