package com.example.codi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the start screen.
 */
public class CurlUploader {

    /**
     * Copies every file and folder under source into target, creating folders as needed and
     * overwriting files of the same name. A missing source copies nothing.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        if (source == null || !source.exists()) return;
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Cannot create " + target);
            }
            String[] children = source.list();
            if (children == null) return;
            for (String child : children) {
                copyDirectory(new File(source, child), new File(target, child));
            }
        } else {
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }
    }
}
