package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Replacement for Google's APK expansion zip library (not served from Maven Central), over
 * java.util.zip: lists the entries of an expansion (OBB) zip and opens them.
 */
public class ZipResourceFile {

    private final ZipFile zipFile;
    private final ZipEntryRO[] entries;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
        List<ZipEntryRO> list = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
            list.add(new ZipEntryRO(e.nextElement().getName()));
        }
        entries = list.toArray(new ZipEntryRO[0]);
    }

    public ZipEntryRO[] getAllEntries() {
        return entries;
    }

    /**
     * Null when the zip has no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }

    public static final class ZipEntryRO {
        /**
         * Only the name is kept here; the library's ZipEntryRO also holds the entry's offsets,
         * sizes and compression method.
         */
        public final String mFileName;

        ZipEntryRO(String fileName) {
            mFileName = fileName;
        }
    }
}
