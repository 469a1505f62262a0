/*
 * Extracts every entry of a zip archive under a target folder and reports the outcome through
 * OnUnzipListener exactly once: onUnZipFailed after any IOException, otherwise onUnZipComplete
 * after the last entry.
 */
package com.brarazo.secret.diary.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips an archive into a folder. An entry that would land outside the folder fails the unzip.
 */
public class Unzipper {

    public static void unzip(File zip, File dir, OnUnzipListener listener) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator stops a sibling folder such as core2 from passing a prefix
            // test meant for core. An entry that resolves to the folder itself also fails, because
            // its canonical path has no trailing separator.
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[4096];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root))
                    throw new IOException("Entry outside of the folder: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file receives only its own bytes.
                    for (int n; (n = in.read(buffer)) != -1; ) os.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the failing entry stay on disk.
            listener.onUnZipFailed();
            return;
        }
        listener.onUnZipComplete();
    }

    public interface OnUnzipListener {
        void onUnZipComplete();

        void onUnZipFailed();
    }
}
