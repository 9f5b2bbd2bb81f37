/*
 * Robolectric tests for FUFileUtils against real files in a JUnit temporary folder. They cover
 * folder listing through an extension filter, recursive search by size, size strings, length and
 * path helpers, deletion, folder creation under external storage, digests, the media scanner
 * broadcast and video ContentValues.
 */
package com.elrovex.uniplugin_fileutils.utils;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.elrovex.uniplugin_fileutils.model.FUFileEntity;
import com.elrovex.uniplugin_fileutils.model.FUFileNameFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FUFileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates or overwrites a file holding size zero bytes, so its length is exactly size.
     */
    private File write(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * A sorted set makes comparisons independent of listing order; duplicate names collapse.
     */
    private static TreeSet<String> names(List<FUFileEntity> files) {
        TreeSet<String> names = new TreeSet<>();
        for (FUFileEntity f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void listsAFolderThroughItsFilter() throws IOException {
        File dir = tmp.getRoot();
        write(dir, "a.TXT", 3);
        write(dir, "b.pdf", 1);
        write(dir, "c.jpg", 1);
        tmp.newFolder("sub");

        Map<String, FUFileEntity> byName = new TreeMap<>();
        for (FUFileEntity f : FUFileUtils.getFileListByDirPath(dir.getPath(), new FUFileNameFilter(new String[]{".txt", ".PDF"}))) {
            byName.put(f.getName(), f);
        }
        // Extensions match regardless of case on either side, c.jpg is dropped, and the folder sub
        // passes although it has no extension.
        assertEquals("[a.TXT, b.pdf, sub]", byName.keySet().toString());
        FUFileEntity a = byName.get("a.TXT");
        assertEquals(dir.getPath() + File.separator + "a.TXT", a.getPath());
        assertEquals(3, a.getSize());
        assertTrue(a.isFile() && !a.isDirectory());
        assertTrue(byName.get("sub").isDirectory() && !byName.get("sub").isFile());

        // The root holds a.TXT, b.pdf, c.jpg and sub, so 4 means a null or empty extension list
        // filters nothing.
        assertEquals(4, FUFileUtils.getFileListByDirPath(dir.getPath(), new FUFileNameFilter(null)).size());
        assertEquals(4, FUFileUtils.getFileListByDirPath(dir.getPath(), new FUFileNameFilter(new String[0])).size());
        // A missing folder yields an empty list, not null or an exception.
        assertTrue(FUFileUtils.getFileListByDirPath(new File(dir, "missing").getPath(), new FUFileNameFilter(null)).isEmpty());

        // A file past 2 GB keeps its whole size (sparse, so nothing is written).
        File big = tmp.newFolder("big");
        try (RandomAccessFile r = new RandomAccessFile(new File(big, "big.bin"), "rw")) {
            // 3L << 30 is 3221225472 bytes, beyond the int range, so the size must stay long from
            // the listing through to the entity.
            r.setLength(3L << 30);
        }
        assertEquals(3L << 30, FUFileUtils.getFileListByDirPath(big.getPath(), new FUFileNameFilter(null)).get(0).getSize());
    }

    @Test
    public void searchesATreeBySize() throws IOException {
        File dir = tmp.getRoot();
        write(dir, "big.pdf", 10);
        write(dir, "small.txt", 2);
        File sub = tmp.newFolder("sub");
        write(sub, "deep.pdf", 10);
        write(sub, "noext", 10);
        write(sub, "long.abcdef", 10);
        String path = dir.getPath();
        FUFileNameFilter all = new FUFileNameFilter(null);

        // With true and 5, the search keeps the 10-byte files, including deep.pdf inside sub. It
        // drops noext, which has no extension, and long.abcdef, whose extension has six letters,
        // unless the last flag is true.
        assertEquals("[big.pdf, deep.pdf]", names(FUFileUtils.getDeepFilesByDir(path, all, true, 5, false)).toString());
        assertEquals("[big.pdf, deep.pdf, long.abcdef, noext]", names(FUFileUtils.getDeepFilesByDir(path, all, true, 5, true)).toString());
        // false reverses the size test, so only the 2-byte small.txt is left.
        assertEquals("[small.txt]", names(FUFileUtils.getDeepFilesByDir(path, all, false, 5, false)).toString());
        // The recent-file search never returns noext or long.abcdef here, and with false and 10 it
        // adds the 2-byte small.txt.
        assertEquals("[big.pdf, deep.pdf]", names(FUFileUtils.getRecentFilesByDir(path, all, true, 5)).toString());
        assertEquals("[big.pdf, deep.pdf, small.txt]", names(FUFileUtils.getRecentFilesByDir(path, all, false, 10)).toString());
    }

    @Test
    public void readableSizes() {
        assertEquals("2 KB", FUFileUtils.getReadableFileSize(2048));
        assertEquals("0", FUFileUtils.getReadableFileSize(0));
        assertEquals("1.5 KB", FUFileUtils.getReadableFileSize01(1536));
        // The 01 variant keeps one decimal, 1536 / 1024 = 1.5, and maps a negative size to "0"
        // just as the other maps zero.
        assertEquals("0", FUFileUtils.getReadableFileSize01(-1));
    }

    @Test
    public void lengthAndParentPath() throws IOException {
        assertEquals(3, FUFileUtils.getFileLength(write(tmp.getRoot(), "a.txt", 3)));
        // -1 comes back both for a missing path and for a folder, so the result cannot tell the
        // two apart.
        assertEquals(-1, FUFileUtils.getFileLength(new File(tmp.getRoot(), "missing")));
        assertEquals(-1, FUFileUtils.getFileLength(tmp.getRoot()));
        assertEquals("/a", FUFileUtils.cutLastSegmentOfPath("/a/b"));
    }

    @Test
    public void deletesFilesAndTrees() throws IOException {
        File f = write(tmp.getRoot(), "a.txt", 1);
        assertTrue(FUFileUtils.deleteFile(f.getPath()));
        // A second delete of the same path reports false because the file is already gone.
        assertFalse(FUFileUtils.deleteFile(f.getPath()));

        File top = tmp.newFolder("top");
        File inner = new File(top, "inner");
        assertTrue(inner.mkdir());
        write(top, "x.txt", 1);
        write(inner, "y.txt", 1);
        // The top folder is reported deleted and no longer exists, so its nested folder and files
        // go with it.
        assertTrue(FUFileUtils.deleteDirectory(top.getPath()));
        assertFalse(top.exists());
        assertFalse(FUFileUtils.deleteDirectory(top.getPath()));
    }

    @Test
    public void makesTheFoldersOfAPath() {
        // The path is relative to external storage and its last segment is taken as a file name:
        // folders a and b are made, but c.txt is not created.
        FUFileUtils.initDirByFullPath("a/b/c.txt");
        File b = new File(Environment.getExternalStorageDirectory(), "a/b");
        assertTrue(b.isDirectory());
        assertFalse(new File(b, "c.txt").exists());
    }

    @Test
    public void signsAFile() throws IOException {
        File f = tmp.newFile("abc.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes("UTF-8"));
        }
        // The expected values are lowercase hex MD5, SHA-1 and SHA-256 digests of the three bytes
        // abc, with each byte written as two digits, leading zero included (01 in the MD5).
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FUFileUtils.getFileSignature(f, FUFileUtils.TypeEnum.MD5));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FUFileUtils.getFileSignature(f, FUFileUtils.TypeEnum.SHA1));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                FUFileUtils.getFileSignature(f, FUFileUtils.TypeEnum.SHA256));
        // A missing file gives null instead of an exception.
        assertNull(FUFileUtils.getFileSignature(new File(tmp.getRoot(), "missing"), FUFileUtils.TypeEnum.MD5));
    }

    @Test
    public void asksTheMediaScannerForAFile() {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(tmp.getRoot(), "v.mp4");
        // The file is never written, so only the broadcast is checked, not that the file exists.
        FUFileUtils.performUpdateAlbumVideo(app, f);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, last.getAction());
        assertEquals(Uri.fromFile(f), last.getData());
    }

    @Test
    public void videoContentValues() throws IOException {
        File f = write(tmp.getRoot(), "v.mov", 7);
        ContentValues v = FUFileUtils.getVideoContentValues(RuntimeEnvironment.getApplication(), f, 1234L);
        assertEquals("v.mov", v.getAsString(MediaStore.Images.ImageColumns.TITLE));
        assertEquals("v.mov", v.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        // The MIME type is video/mp4 even for a .mov name, and the one timestamp fills all three
        // date columns.
        assertEquals("video/mp4", v.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals(1234L, (long) v.getAsLong(MediaStore.Images.ImageColumns.DATE_TAKEN));
        assertEquals(1234L, (long) v.getAsLong(MediaStore.Images.ImageColumns.DATE_MODIFIED));
        assertEquals(1234L, (long) v.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED));
        assertEquals(f.getAbsolutePath(), v.getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals(7L, (long) v.getAsLong(MediaStore.Images.ImageColumns.SIZE));
    }
}
