/*
 * Static helpers that send selected paths to local broadcast receivers, render byte counts as
 * short strings, and sort file names into numeric categories by extension. They also extract a
 * bare extension, decode a downscaled bitmap and format dates. getFileType and getFileTypeStr take
 * the extension the same way, as the lowercased text after the last dot. getSmallBitmap calls
 * getSampleSize between a bounds-only decode and the real decode, and the second decode depends on
 * the dimensions filled in by the first.
 */
package com.elrovex.uniplugin_fileutils.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    /**
     * 发送数据回调
     */
    public static void sendSelectedData(List<String> selectedList, Activity activity) {
        // Receivers only see this if they are registered through LocalBroadcastManager for the
        // same action string, and they read the paths from "extra_data".
        Intent intent = new Intent("receiver_action_data_callback");
        // The list is cast rather than copied, so callers must pass an actual ArrayList or a
        // ClassCastException is thrown.
        intent.putStringArrayListExtra("extra_data", (ArrayList<String>) selectedList);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        String fileSize;
        // Thresholds step by 1024, so 1536 gives 1536/1024 = 1.5 and prints "1.5K", and 500 prints
        // "500.0B". The "#.0" pattern prints no leading zero below one.
        DecimalFormat df = new DecimalFormat("#.0");
        if (size < 1024) {
            fileSize = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            fileSize = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSize = df.format((double) size / (1024 * 1024)) + "M";
        } else {
            fileSize = df.format((double) size / 1073741824.0) + "G";
        }
        // A size of 0 formats as ".0B", which is rewritten to "0B" here.
        if (fileSize.equals(".0B") || fileSize.equals(".0K") || fileSize.equals(".0M") || fileSize.equals(".0G")) {
            fileSize = "0B";
        }
        return fileSize;
    }

    /**
     * 获取文件类型
     * 0代表未知类型
     */
    public static int getFileType(String fileName) {
        String str = "";
        // A null name gives index -1, so the extension stays empty and the method returns 0.
        // "Report.PDF" yields "pdf", and "a.tar.gz" yields only "gz".
        int i = fileName != null ? fileName.lastIndexOf(".") : -1;
        if (i != -1) {
            str = fileName.substring(i + 1, fileName.length()).toLowerCase();
        }
        // The first matching branch wins, so "psd" returns 1 here, before the later design-tool
        // branch. Likewise "html" and "htm" return 10, before the code branch.
        if (str.equals("jpg")
                || str.equals("png")
                || str.equals("jpeg")
                || str.equals("bmp")
                || str.equals("tif")
                || str.equals("gif")
                || str.equals("pcx")
                || str.equals("tga")
                || str.equals("exif")
                || str.equals("fpx")
                || str.equals("svg")
                || str.equals("psd")) {//图片类型
            return 1;
        } else if (str.equals("mp4")
                || str.equals("rm")
                || str.equals("rmvb")
                || str.equals("mpeg")
                || str.equals("mov")
                || str.equals("mtv")
                || str.equals("wmv")
                || str.equals("avi")
                || str.equals("3gp")
                || str.equals("amv")
                || str.equals("dmv")
                || str.equals("flv")
                || str.equals("mkv")
                || str.equals("mpg")
                || str.equals("mk")
                || str.equals("m4v")) {//视频类型
            return 2;
        } else if (str.equals("pdf")) {//PDF类型
            return 3;
        } else if (str.equals("mp3")
                || str.equals("wav")
                || str.equals("ogg")
                || str.equals("aac")) {//音频类型
            return 4;
        } else if (str.equals("docx")
                || str.equals("doc")
                || str.equals("docm")) {//word类型
            return 5;
        } else if (str.equals("xls")
                || str.equals("xlsx")
                || str.equals("xlsm")
                || str.equals("csv")) {//excel类型
            return 6;
        } else if (str.equals("txt") || str.equals("md")) {//txt类型
            return 7;
        } else if (str.equals("ppt")
                || str.equals("pptx")
                || str.equals("pptm")) {//ppt
            return 8;
        } else if (str.equals("zip")
                || str.equals("rar")
                || str.equals("7z")
                || str.equals("tar")
                || str.equals("iso")) {//压缩包
            return 9;
        } else if (str.equals("html")
                || str.equals("htm")) {//网页
            return 10;
        } else if (str.equals("php")
                || str.equals("js")
                || str.equals("css")
                || str.equals("py")
                || str.equals("go")
                || str.equals("vue")
                || str.equals("java")
                || str.equals("ini")
                || str.equals("config")
                || str.equals("cpp")
                || str.equals("c")
                || str.equals("ts")
                || str.equals("h")
                || str.equals("cs")
                || str.equals("sql")
                || str.equals("scss")
                || str.equals("xml")
                || str.equals("html")
                || str.equals("htm")) {//代码
            return 11;
        } else if (str.equals("ai")) {//ai
            return 12;
        } else if (str.equals("psd")
                || str.equals("xcf")
                || str.equals("sketch")
                || str.equals("xd")
                || str.equals("cdr")) {//PS
            return 13;
        } else if (str.equals("cad")) {//CAD
            return 14;
        }

        // No branch matched, including names with no dot or with an extension that is not listed.
        return 0;
    }

    public static String getFileTypeStr(String fileName) {
        String str = "";
        // The extension is the text after the last dot anywhere in the string, so with full paths
        // a dot in a folder name also counts. "a.b.JPG" gives "jpg", and a null name or a name
        // with no dot gives "".
        int i = fileName != null ? fileName.lastIndexOf(".") : -1;
        if (i != -1) {
            str = fileName.substring(i + 1, fileName.length()).toLowerCase();
        }
        return str;
    }

    /**
     * 根据路径获取图片并按照指定宽高进行压缩
     *
     * @param imagePath 路径
     */
    public static Bitmap getSmallBitmap(String imagePath, int dstWidth, int dstHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before memory is spent on the full image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = getSampleSize(options, dstWidth, dstHeight);
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel, half of the default ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inScaled = true;
        // BitmapFactory returns null here if the file cannot be decoded.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 根据dstWidth dstHeight与原始图片宽高（bitmapWidth bitmapHeight），获取图片缩放比例
     *
     * @param options   options
     * @param dstWidth  dstWidth
     * @param dstHeight dstHeight
     */
    public static int getSampleSize(BitmapFactory.Options options, int dstWidth, int dstHeight) {
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        // Integer division per axis, and the smaller ratio is taken so that neither side drops
        // below its target. Example: 4000x3000 into 800x600 gives min(3000/600, 4000/800) = 5.
        // Example: 1000x500 into 800x600 gives min(0, 1) = 0, which BitmapFactory treats like 1. A
        // zero target dimension throws ArithmeticException once this branch is entered.
        if (bitmapWidth > dstWidth || bitmapHeight > dstHeight) {
            bitmapHeight = bitmapHeight / dstHeight;
            return Math.min(bitmapHeight, bitmapWidth / dstWidth);
        } else {
            return 1;
        }
    }
    public static String dateToStrLong(Date dateDate) {
        // A new formatter is made on each call, with a 24-hour clock in the default locale and
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(dateDate);
    }
}
