/*
 * Lists one folder through an extension filter and prints each entry's name, formatted size, type
 * code and modification date. It then sends every listed path by local broadcast to a receiver
 * registered on a Robolectric activity. The folder and the extensions come from the dir and types
 * system properties.
 */
package com.elrovex.uniplugin_fileutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrovex.uniplugin_fileutils.model.FUFileEntity;
import com.elrovex.uniplugin_fileutils.model.FUFileNameFilter;
import com.elrovex.uniplugin_fileutils.utils.CommonUtils;
import com.elrovex.uniplugin_fileutils.utils.FUFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library's caller, run under Robolectric:
 * mvn -q test -Dtest=FileUtilsExample -Ddir=FOLDER -Dtypes=.pdf,.txt
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsExample {

    @Test
    public void run() {
        String dir = System.getProperty("dir", ".");
        String types = System.getProperty("types", "");
        // An empty types property becomes a null extension list, which the listing helper treats
        // as no filtering.
        FUFileNameFilter filter = new FUFileNameFilter(types.isEmpty() ? null : types.split(","));

        ArrayList<String> paths = new ArrayList<>();
        for (FUFileEntity f : FUFileUtils.getFileListByDirPath(dir, filter)) {
            System.out.println(f.getName() + "\t" + CommonUtils.formatFileSize(f.getSize()) + "\ttype "
                    + CommonUtils.getFileType(f.getName()) + "\t" + CommonUtils.dateToStrLong(new Date(f.getLastModified())));
            paths.add(f.getPath());
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver must be registered before sendSelectedData runs, on the same action string
        // and read with the same extra key, or it never sees the paths.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<String> picked = intent.getStringArrayListExtra("extra_data");
                System.out.println("receiver got " + picked);
            }
        }, new IntentFilter("receiver_action_data_callback"));
        CommonUtils.sendSelectedData(paths, activity);
        // Local broadcasts are delivered through the main looper, so the receiver would not print
        // before the test ends unless the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
