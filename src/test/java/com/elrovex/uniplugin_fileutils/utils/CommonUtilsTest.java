/*
 * Robolectric tests that pin the output of CommonUtils: size strings, type codes and extensions,
 * bitmap downscaling, date formatting and the local broadcast of picked paths.
 */
package com.elrovex.uniplugin_fileutils.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatsSizes() {
        // Zero is special-cased as "0B", while other sizes keep one decimal, e.g. 1536 / 1024 =
        // 1.5 gives "1.5K".
        assertEquals("0B", CommonUtils.formatFileSize(0));
        assertEquals("512.0B", CommonUtils.formatFileSize(512));
        assertEquals("1.5K", CommonUtils.formatFileSize(1536));
        assertEquals("3.0M", CommonUtils.formatFileSize(3 * 1024 * 1024));
        // The L suffix keeps 2 * 1073741824 in long arithmetic; as an int product it would wrap to
        // a negative number.
        assertEquals("2.0G", CommonUtils.formatFileSize(2 * 1073741824L));
    }

    @Test
    public void fileTypes() {
        // Extension matching ignores case and any leading folders; unknown, missing or null names
        // all map to 0.
        assertEquals(1, CommonUtils.getFileType("a.JPG"));
        assertEquals(2, CommonUtils.getFileType("/x/b.mp4"));
        assertEquals(3, CommonUtils.getFileType("c.pdf"));
        assertEquals(9, CommonUtils.getFileType("d.zip"));
        assertEquals(0, CommonUtils.getFileType("e.unknown"));
        assertEquals(0, CommonUtils.getFileType("noext"));
        assertEquals(0, CommonUtils.getFileType(null));
        // getFileTypeStr returns the extension lower-cased and without its dot, and an empty
        // string rather than null when there is none.
        assertEquals("pdf", CommonUtils.getFileTypeStr("x.PDF"));
        assertEquals("", CommonUtils.getFileTypeStr("noext"));
        assertEquals("", CommonUtils.getFileTypeStr(null));
    }

    @Test
    public void scalesABitmapDown() throws IOException {
        File png = tmp.newFile("big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 400 by 400 source with a 100 by 100 request must come back smaller on both sides; the
        // exact factor is not pinned.
        Bitmap small = CommonUtils.getSmallBitmap(png.getPath(), 100, 100);
        assertTrue(small.getWidth() < 400 && small.getHeight() < 400);

        BitmapFactory.Options within = new BitmapFactory.Options();
        within.outWidth = 50;
        within.outHeight = 80;
        // An image that already fits the requested bounds is decoded at sample size 1, so it is
        // not reduced.
        assertEquals(1, CommonUtils.getSampleSize(within, 100, 100));
    }

    @Test
    public void formatsDates() {
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.JANUARY, 2, 3, 4, 5);
        // Expects a zero-padded year-month-day and 24-hour time; the milliseconds that
        // Calendar.set leaves in place do not appear in the string.
        assertEquals("2020-01-02 03:04:05", CommonUtils.dateToStrLong(c.getTime()));
    }

    @Test
    public void sendsPickedPathsByLocalBroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<String>> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringArrayListExtra("extra_data"));
            }
        }, new IntentFilter("receiver_action_data_callback"));
        CommonUtils.sendSelectedData(new ArrayList<>(Arrays.asList("/a.pdf", "/b.txt")), activity);
        shadowOf(Looper.getMainLooper()).idle();
        // This check only holds after the looper idle above; one send yields exactly one list, in
        // the order it was sent.
        assertEquals(Arrays.asList(Arrays.asList("/a.pdf", "/b.txt")), got);
    }
}
