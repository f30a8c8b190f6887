/*
 * Manages the app's files on external storage: fixed cache paths under a Poems folder, a per-app
 * folder for lock-screen wallpapers, and a dated JPEG snapshot. The recursive helpers walk
 * directory trees. getDirSize feeds getCacheSize, which formats the total through formatSize, and
 * deleteRecursive backs clearCache. saveBitmap and getImageCachePath build the same dated file
 * name, so a path comes back only on a day when a bitmap was saved. Errors are printed and
 * swallowed, and callers see them only as return values such as false, null or an empty string.
 */
package app.jalmeto.com.poems.app;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import app.jalmeto.com.poems.text.DateUtil;
import app.zengpu.com.utilskit.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppCacheManager {

    /**
     * cacheDir lies inside poemsDir and every other cache path is built from cacheDir, so clearing
     * cacheDir removes all of them together.
     */
    public static final String poemsDir = Environment.getExternalStorageDirectory() + "/Poems/";
    public static final String cacheDir = Environment.getExternalStorageDirectory() + "/Poems/cache/";
    public static final String shareCacheDir = cacheDir + "shareCache/";
    public static final String audioCacheDir = cacheDir + "audioCache/";
    public static final String tempCacheDir = cacheDir + "tempCache/";

    /**
     * No path separator follows cacheDir, so this text and the date appended by saveBitmap form
     * one file name placed directly inside cacheDir.
     */
    public static final String imageCacheDir = cacheDir + "ginbyadot";

    /**
     * Sums file lengths depth-first, recursing into each subdirectory and adding its total.
     */
    private static long getDirSize(File dir) {
        long size = 0;
        try {
            // listFiles gives null for a path that is not a readable directory; the exception that
            // follows is caught below and the total gathered so far is returned.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirSize(files[i]);
                } else {
                    size += files[i].length();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Creates the folder when it is missing and adds a trailing slash so callers can append a file
     * name directly.
     */
    public static String getWallpaperDir() {
        File dir = MyApplication.getAppContext().getExternalFilesDir("lockscreen_wallpaper");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Divides by 1024 at each step and stops at the first unit whose value is below 1, rounding
     * half up to two decimals. For example, 1536 becomes 1.5 KB and returns "1.50KB", while 500 is
     * below one kilobyte and returns "500.0Byte(s)" through plain double concatenation.
     */
    public static String formatSize(double size) {
        double kilobyte = size / 1024;
        if (kilobyte < 1) {
            return size + "Byte(s)";
        }

        double megabyte = kilobyte / 1024;
        if (megabyte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form of the double,
            // not its exact binary expansion, before rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kilobyte));
            String str = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return str;
        }

        double gigabyte = megabyte / 1024;
        if (gigabyte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megabyte));
            String str = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return str;
        }

        double terabyte = gigabyte / 1024;
        if (terabyte < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigabyte));
            String str = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return str;
        }

        BigDecimal result4 = new BigDecimal(terabyte);
        String str = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
        return str;
    }

    /**
     * Uses one file name per date, so a second save on the same day replaces the first;
     * getImageCachePath looks up this same name.
     */
    public static void saveBitmap(Bitmap bitmap) {
        writeBitmap(bitmap, imageCacheDir + DateUtil.getTodayDate() + ".jpg");
    }

    /**
     * 保存bitmap到SD卡
     */
    private static void writeBitmap(Bitmap bitmap, String bitName) {
        // An existing file is deleted first and the parent folders are created, so the stream
        // always writes a fresh file.
        File file = new File(bitName);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed here only
            // when compress reports success, and the finally block closes it either way.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Does nothing when the path is missing, and the result of delete is ignored.
     */
    public static void deleteFile(String file) {
        File f = new File(file);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(String currentCacheDir, String newDir) {
        // An existing target counts as success without comparing contents, so a target that is
        // already there is never refreshed.
        File temp = new File(newDir);
        if (temp.exists()) {
            return true;
        }
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            File file = new File(currentCacheDir);
            // A missing source returns false before any stream is opened, which leaves the target
            // untouched.
            if (!file.exists()) {
                return false;
            }

            input = new FileInputStream(currentCacheDir);
            output = new FileOutputStream(newDir);
            int totalBytes = 0;
            byte[] buffer = new byte[1024];
            int byteread = 0;
            // Copies in 1 KB chunks until read returns -1; totalBytes is only printed.
            while ((byteread = input.read(buffer)) != -1) {
                totalBytes += byteread; // 字节数 文件大小
                System.out.println(totalBytes);
                output.write(buffer, 0, byteread);
            }
            // The input is closed here and again in finally, while the output is closed only in
            // finally.
            input.close();
            return true;
        } catch (Exception e) {
            LogUtils.error("AppCacheManager", "复制文件出错");
            e.printStackTrace();
            // A partial copy is removed, so the next call copies again instead of keeping it.
            temp.delete();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param fileDir 要删除的根目录
     * @param delSelf 是否删除自身，只删除子目录设为false
     */
    private static boolean deleteRecursive(String fileDir, boolean delSelf) {
        // An empty or null path counts as nothing to delete and reports success.
        if (TextUtils.isEmpty(fileDir)) {
            return true;
        }
        try {

            File file = new File(fileDir);

            // Children are handled before their parent, so a directory is already emptied by the
            // time its own delete is tried.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i].getAbsolutePath(), true);
                }
            }
            // A directory is deleted only once it is empty. If a child could not be removed, the
            // directory stays, and true is still returned because the delete results are not
            // checked. With delSelf false, only the contents are removed.
            if (delSelf && (!file.isDirectory() || file.listFiles().length == 0))
                file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            // False comes back only when an exception occurs, for example when listFiles returns
            // null for an unreadable directory.
            return false;
        }
        return true;
    }

    /**
     * Returns null when the wallpaper folder is missing, whereas getWallpaperDir creates it.
     * Otherwise it returns the image files in listFiles order.
     */
    public static List<File> listWallpapers() {
        File dir = MyApplication.getAppContext().getExternalFilesDir("lockscreen_wallpaper");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            LogUtils.error("AppCacheManager", "size " + files.length);
            List<File> data = new ArrayList<>();
            for (File f : files) {
                // The suffix test is case-sensitive and checks for no dot, so a name ending in
                // "JPG" is skipped while one ending in "xjpg" is kept.
                if (f != null && (f.getAbsolutePath().endsWith("jpg") || f.getAbsolutePath().endsWith("jpeg")
                        || f.getAbsolutePath().endsWith("png")
                        || f.getAbsolutePath().endsWith("gif"))) {
                    data.add(f);
                }
            }
            return data;
        }
        return null;
    }


    /**
     * Returns an empty string rather than null when no snapshot exists for today's date.
     */
    public static String getImageCachePath() {
        File file = new File(imageCacheDir + DateUtil.getTodayDate() + ".jpg");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * A missing or empty cache gives a bare "0" with no unit, while any other size goes through
     * formatSize.
     */
    public static String getCacheSize() {
        File file = new File(cacheDir);
        if (!file.exists()) return "0";
        long size = getDirSize(file);
        if (size == 0) return "0";
        return AppCacheManager.formatSize(size);
    }

    /**
     * Passing true removes cacheDir itself along with the share, audio and temp folders and the
     * snapshot files inside it; a missing folder counts as already cleared.
     */
    public static boolean clearCache() {
        File file = new File(cacheDir);
        if (file.exists()) {
            return deleteRecursive(cacheDir, true);
        }
        return true;
    }
}
