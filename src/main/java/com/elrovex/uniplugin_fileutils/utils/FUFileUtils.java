/*
 * Static file helpers. The core is getFileListByDirPath, which lists one directory through a
 * FUFileNameFilter and wraps each kept name in a FUFileEntity with its path, modification time,
 * size and kind. getRecentFilesByDir and getDeepFilesByDir build on that listing: they filter
 * files by an inclusive size bound and recurse into every subdirectory the filter let through. The
 * other members stand alone: they format sizes, delete files and directory trees, create parent
 * folders under external storage, compute MD5/SHA digests as hex strings, and prepare
 * media-scanner broadcasts or MediaStore values for a file.
 */
package com.elrovex.uniplugin_fileutils.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.elrovex.uniplugin_fileutils.model.FUFileEntity;
import com.elrovex.uniplugin_fileutils.model.FUFileNameFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FUFileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Chooses the digest algorithm used by getFileSignature.
     */
    public enum TypeEnum {
        MD5,
        SHA1,
        SHA256
    }

    /**
     * 根据文件夹路径获取文件对象列表
     */
    public static List<FUFileEntity> getFileListByDirPath(String dirPath, FUFileNameFilter fileNameFilter) {
        File dir = new File(dirPath);
        // File.list returns null when the path is not a directory or cannot be read, and that case
        // yields an empty list.
        String[] names = dir.list(fileNameFilter);
        List<FUFileEntity> files = new ArrayList<>();
        if (names == null) {
            return new ArrayList<>();
        }
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (TextUtils.isEmpty(name)) continue;
            long size = 0;
            // The child path is built by plain concatenation, so a dirPath that already ends in a
            // separator produces a doubled separator.
            String path = dirPath + File.separator + name;
            File f = new File(path);
            try {
                // Only regular files get a size, so directories keep 0. If opening the stream
                // throws, for example on an unreadable file, the exception is caught, size stays 0
                // and the entry is still added.
                if (f.isFile()) {
                    try (FileInputStream fis = new FileInputStream(f)) {
                        size = f.length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            files.add(new FUFileEntity(name, path, f.lastModified(), size, f.isFile(), f.isDirectory()));
        }
        return files;
    }

    public static String cutLastSegmentOfPath(String path) {
        // Drops everything from the last "/" on, so "/a/b/c.txt" becomes "/a/b". A path with no
        // "/" makes substring throw StringIndexOutOfBoundsException.
        return path.substring(0,path.lastIndexOf("/"));
    }

    /**
     * 获取文件大小的描述
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is floor(log base 1024 of size), which picks the unit. Example: 1536 gives
        // 1.058, so index 1 and 1536/1024 = 1.5, which "#" rounds half-even to "2 KB". The unit
        // array covers sizes below 1024^5 bytes.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getReadableFileSize01(long size) {
        if (size <= 0) return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Same unit choice with one decimal place, so 1536 prints "1.5 KB" and 500 prints "500.0
        // B".
        return new DecimalFormat("#.0").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * 获取文件长度
     */
    public static long getFileLength(File file) {
        if (!isFile(file)) {
            // -1 marks a null, missing or non-regular file, separating it from an empty file,
            // which returns 0.
            return -1;
        }
        return file.length();
    }

    /**
     * 判断对象是否是文件
     */
    public static boolean isFile(File file) {
        return ((file != null) && (file.exists()) && (file.isFile()));
    }

    /**
     * 指定路径下符合后缀名的均大于|小于指定文件大小的所有文件
     *
     * @param valueSize       比值
     * @param isBigger        传true时，获取文件大小大于等于valueSize的所有文件 传false时，获取文件大小小于等于valueSize的所有文件
     */
    public static List<FUFileEntity> getRecentFilesByDir(String dirPath, FUFileNameFilter fileNameFilter, boolean isBigger, long valueSize) {
        List<FUFileEntity> recentFiles = new ArrayList<>();
        List<FUFileEntity> files = getFileListByDirPath(dirPath, fileNameFilter);
        for (FUFileEntity f : files) {
            if (f.isFile()) {
                long size = f.getSize();
                if (isBigger) {
                    // A file is kept when its size is at or above the bound and its extension,
                    // taken from the full path, has one to five characters. Example: "clip.mkv" at
                    // 10 MB with a 1 MB bound is kept, while "data.backup" fails on its
                    // six-character extension.
                    if (size >= valueSize && !TextUtils.isEmpty(CommonUtils.getFileTypeStr(f.getPath())) && CommonUtils.getFileTypeStr(f.getPath()).length() < 6) {
                        recentFiles.add(f);
                    }
                } else {
                    if (size <= valueSize && !TextUtils.isEmpty(CommonUtils.getFileTypeStr(f.getPath())) && CommonUtils.getFileTypeStr(f.getPath()).length() < 6) {
                        recentFiles.add(f);
                    }
                }
            } else if (f.isDirectory()) {
                // Each level is listed through the same filter, so only directories the filter
                // accepted are descended into.
                recentFiles.addAll(getRecentFilesByDir(f.getPath(), fileNameFilter, isBigger, valueSize));
            }
        }
        return recentFiles;
    }

    /**
     * @param valueSize         比值
     * @param isBigger          传true时，获取文件大小大于等于valueSize的所有文件 传false时，获取文件大小小于等于valueSize的所有文件
     * @param isGetExtraFiles   true：获取所有文件，false：只获取后缀名非空且长度小于6的文件
     */
    public static List<FUFileEntity> getDeepFilesByDir(String dirPath, FUFileNameFilter fileNameFilter, boolean isBigger, long valueSize, boolean isGetExtraFiles) {
        List<FUFileEntity> deepFiles = new ArrayList<>();
        List<FUFileEntity> files = getFileListByDirPath(dirPath, fileNameFilter);
        for (FUFileEntity f : files) {
            if (f.isFile()) {
                long size = f.getSize();
                if (isBigger) {
                    if (size >= valueSize) {
                        // With isGetExtraFiles the extension check is skipped, so files without an
                        // extension or with a long one are kept as long as the size bound holds.
                        if (isGetExtraFiles) {
                            deepFiles.add(f);
                        } else {
                            if (!TextUtils.isEmpty(CommonUtils.getFileTypeStr(f.getPath())) && CommonUtils.getFileTypeStr(f.getPath()).length() < 6)
                                deepFiles.add(f);
                        }
                    }
                } else {
                    // The smaller-than case is also inclusive, so a file of exactly valueSize
                    // bytes is kept in either mode.
                    if (size <= valueSize) {
                        if (isGetExtraFiles) {
                            deepFiles.add(f);
                        } else {
                            if (!TextUtils.isEmpty(CommonUtils.getFileTypeStr(f.getPath())) && CommonUtils.getFileTypeStr(f.getPath()).length() < 6)
                                deepFiles.add(f);
                        }
                    }
                }
            } else if (f.isDirectory()) {
                deepFiles.addAll(getDeepFilesByDir(f.getPath(), fileNameFilter, isBigger, valueSize, isGetExtraFiles));
            }
        }
        return deepFiles;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing path returns false. Otherwise the result of File.delete is returned, which
        // also removes an empty directory.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }


    /**
     * 删除指定文件夹及其下的所有文件
     *
     * @param dirPath 文件夹路径 格式： /sdcard/test/
     */
    public static boolean deleteDirectory(String dirPath) {
        // Appending the separator makes "/sdcard/test" and "/sdcard/test/" behave the same.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
//如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + dirPath + "不存在！");
            return false;
        }
        boolean flag = true;
//删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, and the directory is then left untouched.
        if (files == null) return false;
        // Children are removed first, because File.delete cannot remove a non-empty directory. The
        // first failure stops the loop, and any entries not yet visited remain.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
//删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            System.out.println("删除目录失败！");
            return false;
        }
//删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录" + dirPath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据完整的文件路径创建目录
     */
    public static void initDirByFullPath(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            // The last segment is treated as a file name and skipped. Each earlier segment is
            // created one level at a time under the external storage root, because mkdir makes
            // only a single level. Example: "a/b/c.txt" creates <root>/a, then <root>/a/b. The
            // mkdir results are not checked.
            String[] split = fullPath.split("/");
            if (split != null && split.length > 1) {
                String pathTemp = "";
                for (int i = 0; i < split.length - 1; i++) {
                    String s = split[i];
                    if  (TextUtils.isEmpty(pathTemp)) {
                        pathTemp = Environment.getExternalStorageDirectory() + File.separator + s;
                    } else {
                        pathTemp = pathTemp + File.separator + s;
                    }
                    File file = new File(pathTemp);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                }
            }
        }
    }

    public static String getFileSignature(File input, TypeEnum type) {
        String algorithm = "";
        // The three enum values map to standard MessageDigest algorithm names.
        switch (type) {
            case MD5:
                algorithm = "MD5";
                break;
            case SHA1:
                algorithm = "SHA-1";
                break;
            case SHA256:
                algorithm = "SHA-256";
                break;
        }
        if (TextUtils.isEmpty(algorithm)) {
            Log.e(TAG, "type undefined");
            return null;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception while getting FileInputStream");
            return null;
        }
        byte[] buffer = new byte[8192];
        int read = 0;
        try {
            // The file is read in 8192-byte chunks until read returns -1, so large files are never
            // held in memory whole.
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            byte[] digest = md.digest();
            // The signum of 1 keeps the value positive, so toString(16) gives plain hex. toString
            // drops leading zero digits, and the padding restores them to two characters per byte:
            // 32 for MD5, 40 for SHA-1 and 64 for SHA-256.
            BigInteger bi = new BigInteger(1, digest);
            // 左侧补0，使十六进制串长度与摘要长度一致
            return String.format("%" + digest.length * 2 + "s", bi.toString(16)).replace(' ', '0');
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Unable to process file for ");
            return null;
        } finally {
            try {
                // Runs on both the success and the IOException path, so the stream is closed
                // either way.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception on closing inputstream:");
            }
        }
    }

    /**
     * 更新相册
     */
    public static void performUpdateAlbumVideo(Context context, File file) {
        // Asks the system media scanner to index this one file URI, so it can appear in gallery
        // apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileUri = Uri.fromFile(file);
        intent.setData(fileUri);
        context.sendBroadcast(intent);
    }

    /**
     * 获取视频文件信息
     */
    public static ContentValues getVideoContentValues(Context context, File file, long currentTime) {
        ContentValues values = new ContentValues();
        // The file name fills both TITLE and DISPLAY_NAME. The MIME type is fixed to video/mp4
        // whatever the file holds, and the caller's currentTime goes unchanged into all three date
        // columns.
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTime);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTime);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTime);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return values;
    }


}
