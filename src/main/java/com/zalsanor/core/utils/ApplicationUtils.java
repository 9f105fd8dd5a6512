/*
 * Static helpers for file and network chores: downloading a URL either to one file or, when the
 * target name ends in zip, unpacking its entries into a folder; converting between ints, booleans,
 * strings and comma-joined arrays; deleting, reading and copying files; and decoding bitmaps,
 * optionally downsampled. The downsampling methods share one two-pass scheme through
 * decodeAndClose. A bounds-only decode fills in the image size, a power-of-two sample size is
 * derived from it, and a second decode on a fresh stream yields the bitmap. Most failures come
 * back as false or null rather than as exceptions.
 */
package com.zalsanor.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.support.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApplicationUtils {
    public final static String ERROR_PATH = "path";
    public final static String ERROR_URL = "url";
    public final static String ERROR_FILE_NAME = "fileName";
    private final static String TAG = ApplicationUtils.class.getSimpleName();

    /**
     * Runs the whole transfer on the calling thread and returns only once it has finished or
     * failed; the result rules are those of downloadFile.
     */
    public static boolean downloadSync(String url, String path, String fileName) {
        return downloadFile(url, path, fileName);
    }

    /**
     * Returns false for any null argument, a blank URL or an IOException, and true once the body
     * is written or unzipped. path is joined to fileName by plain concatenation, so it must end
     * with a separator: "/data/x/" and "a.png" give "/data/x/a.png", while "/data/x" would give
     * "/data/xa.png".
     */
    private static boolean downloadFile(String url, String path, String fileName) {
        if (url != null && path != null && fileName != null) {
            url = url.trim();

            if (url.isEmpty()) {
                return false;
            } else {
                HttpURLConnection urlConnection = null;

                try {
                    // Permits all operations in this thread's StrictMode policy, so opening the
                    // connection is not rejected as network I/O on the main thread; the policy
                    // stays changed after the method returns.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    // This limit covers only establishing the connection, not reading the body.
                    urlConnection.setConnectTimeout(5000);
                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    File file = new File(path);
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the output stream fails with an IOException instead.
                    file.mkdirs();

                    // For a zip name, the name itself is never written to disk; only the archive's
                    // entries land under path.
                    if (!isZip(fileName)) {
                        FileOutputStream fos = new FileOutputStream(path + fileName);
                        byte[] data = new byte[4096];
                        int count;

                        while ((count = is.read(data)) != -1) {
                            fos.write(data, 0, count);
                        }

                        fos.flush();
                        is.close();
                        fos.close();
                    } else if (!unzip(is, path)) {
                        return false;
                    }

                    return true;
                } catch (IOException e) {
                    // Download failed, fall through to false
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Extracts each file entry of the stream below path and returns false only if reading or
     * writing throws an IOException. Directory entries are not created on their own; each file's
     * parent folders are made when that file is written. As in downloadFile, path must end with a
     * separator because entry names are appended to it directly.
     */
    private static boolean unzip(InputStream is, String path) {
        ZipInputStream zin = null;
        FileOutputStream fout = null;

        try {
            zin = new ZipInputStream(new BufferedInputStream(is));

            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            while ((ze = zin.getNextEntry()) != null) {
                String filename = ze.getName();

                if (!ze.isDirectory()) {
                    File target = new File(path + filename);

                    // Skip entries that would be written outside the target folder
                    if (!target.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    File parent = target.getParentFile();

                    // An entry whose parent folder cannot be created is skipped, and extraction
                    // goes on with the next entry.
                    if (!parent.exists() && !parent.mkdirs()) {
                        continue;
                    }

                    fout = new FileOutputStream(path + filename);

                    // Here read returns -1 at the end of the current entry, not of the whole
                    // archive, so this loop copies exactly one entry.
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zin.closeEntry();
                }
            }

            zin.close();
        } catch (IOException e) {

            return false;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }

            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    /**
     * Compares the text after the last dot with "zip", case-sensitively: "pack.zip" gives true,
     * while "pack.ZIP" and "pack.zip.bak" give false. A name with no dot is compared whole, so
     * "zip" itself gives true.
     */
    public static boolean isZip(String fileName) {
        if ((fileName != null) && !fileName.isEmpty()) {

            return fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length())
                    .equals("zip");
        } else {

            return false;
        }
    }

    public static boolean intToBoolean(int number) {
        return (number != 0);
    }

    public static int booleanToInt(boolean bool) {
        return bool ? 1 : 0;
    }

    /**
     * Null gives an empty array. The split keeps spaces, so "a, b" yields "a" and " b", and
     * String.split drops trailing empty pieces.
     */
    public static String[] stringToArray(@Nullable String str) {
        return (str != null) ? str.split(",") : new String[0];
    }

    /**
     * Strips the brackets from the Arrays.toString output, so {"a","b"} becomes "a, b", with a
     * comma and a space between items. A null or empty array gives "".
     */
    public static String arrayToString(String[] array) {
        String result = "";

        if ((array != null) && (array.length != 0)) {
            StringBuilder arrayString = new StringBuilder(Arrays.toString(array));

            result = arrayString.deleteCharAt(0)
                    .deleteCharAt(arrayString.length() - 1)
                    .toString();
        }

        return result;
    }

    /**
     * Null or "" gives 0; any other text goes to Integer.parseInt, which throws
     * NumberFormatException for input such as " 5" or "abc".
     */
    public static int stringToInt(String intString) {
        int number = 0;

        if ((intString != null) && (intString.compareTo("") != 0)) {
            number = Integer.parseInt(intString);
        }

        return number;
    }

    /**
     * Deletes children depth first and then the folder itself, returning only whether that final
     * delete succeeded. A child that fails to delete leaves the folder non-empty, so the final
     * delete then fails. A missing dir gives false.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();

            // listFiles returns null for a path that is not a folder or cannot be listed; the
            // method then returns true without deleting anything.
            if (null == files) {
                return true;
            }

            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }

        return (dir.delete());
    }

    /**
     * Appends the platform line separator after every line, the last one included, so a file
     * holding "a" and "b" yields "a", separator, "b", separator. Returns null when the file does
     * not exist or reading fails.
     */
    public static String readFile(String filePath) {
        FileReader l_fReader = null;
        String l_sReturn = null;

        try {
            File l_fFile = new File(filePath);

            if (l_fFile.exists()) {
                l_fReader = new FileReader(l_fFile);

                BufferedReader reader = new BufferedReader(l_fReader);
                StringBuilder stringBuilder = new StringBuilder();

                String ls = System.getProperty("line.separator");

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append(ls);
                }

                l_sReturn = stringBuilder.toString();
                l_fReader.close();
            }
        } catch (IOException e) {
        } finally {
            if (l_fReader != null) {
                try {
                    l_fReader.close();
                } catch (IOException e) {
                }
            }
        }

        return l_sReturn;
    }

    public static Bitmap getImageFromFilePath(String sFile) {

        File f = new File(sFile);
        Bitmap bmap = null;

        try {

            // decodeFile itself returns null for a missing or undecodable file, so null stands for
            // that as well as for a thrown exception.
            bmap = BitmapFactory.decodeFile(f.getAbsolutePath());

        } catch (Exception e) {

            bmap = null;
        }

        return bmap;
    }

    /**
     * Example: a 4000x3000 image with nSize 500 doubles the scale at 1 (halves 2000, 1500) and 2
     * (1000, 750). It stops at 4 because 375 < 500, so the image decodes at about 1000x750, both
     * sides still at least nSize. A missing file gives null.
     */
    public static Bitmap getImageFromFilePath(String sFile, int nSize) {

        File f = new File(sFile);
        Bitmap bmap = null;

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decodeAndClose(new FileInputStream(f), o);

            int scale = 1;

            while (true) {
                if ((o.outWidth / scale / 2 >= nSize) && (o.outHeight / scale / 2 >= nSize)) {
                    scale *= 2;
                } else {
                    break;
                }
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            // A new stream is needed because decodeAndClose closed the first one.
            bmap = decodeAndClose(new FileInputStream(f), o2);

        } catch (FileNotFoundException e) {

        }

        return bmap;
    }


    /**
     * Decodes, at full size, the first entry that listFiles returns for the folder. listFiles
     * promises no order, so with several files which one is used is not fixed. Returns null when
     * the folder is missing or empty, or the file cannot be opened or decoded.
     */
    public static Bitmap getImageFromFile(String sPath) {
        File f;
        Bitmap bitmap = null;
        File mediaStorageDir = new File(sPath);

        if (mediaStorageDir.exists()) {
            File[] files = mediaStorageDir.listFiles();

            if ((files != null) && (files.length > 0)) {
                f = mediaStorageDir.listFiles()[0];

                try {
                    bitmap = decodeAndClose(new FileInputStream(f), null);
                } catch (FileNotFoundException e) { }
            }
        }

        return bitmap;
    }

    /**
     * Picks the file the same way as the one-argument version and downsamples as
     * getImageFromFilePath(String, int) does. An nSize of zero or less skips the bounds pass and
     * decodes at full size. Any exception yields null.
     */
    public static Bitmap getImageFromFile(String sPath, int nSize) {
        File f;
        Bitmap bitmap = null;

        try {
            final File[] files = new File(sPath).listFiles();

            if ((files != null) && (files.length > 0)) {
                f = files[0];

                if (nSize <= 0) {
                    bitmap = decodeAndClose(new FileInputStream(f), null);
                } else {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    decodeAndClose(new FileInputStream(f), o);

                    int scale = 1;

                    while (true) {
                        if ((o.outWidth / scale / 2 >= nSize) && (o.outHeight / scale / 2 >= nSize)) {
                            scale *= 2;
                        } else {
                            break;
                        }
                    }

                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;

                    bitmap = decodeAndClose(new FileInputStream(f), o2);
                }
            }
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Closes the stream whether or not decoding throws. With inJustDecodeBounds set the return is
     * null and the size comes back only through opts.
     */
    private static Bitmap decodeAndClose(InputStream in, BitmapFactory.Options opts) {
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Overwrites dst with the bytes of src, first creating dst's parent folders when dst does not
     * exist yet. IOExceptions are swallowed, so a failed copy can leave dst partial or absent with
     * no sign to the caller.
     */
    public static void copy(File src, File dst) {
        if (!dst.exists()) {
            dst.getParentFile().mkdirs();
        }

        try {

            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch (IOException e) {

        }
    }
}
