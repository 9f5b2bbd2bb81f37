/*
 * Decides which entries a directory listing keeps, judged by name suffix. Names with nothing after
 * their last dot, such as most directory names, always pass; otherwise a name passes when it ends
 * with any configured type, ignoring case.
 */
package com.elrovex.uniplugin_fileutils.model;

import android.text.TextUtils;

import com.elrovex.uniplugin_fileutils.utils.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;

public class FUFileNameFilter implements FilenameFilter {

    /**
     * 获取数据类型数组
     */
    private String[] mTypes;


    public FUFileNameFilter(String[] types) {
        mTypes = types;
    }

    @Override
    public boolean accept(File dir, String filename) {
        filename = filename.toLowerCase();
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(CommonUtils.getFileTypeStr(filename))) return true;
        // A null or empty type array lets every name through.
        if (mTypes != null && mTypes.length > 0) {
            for (int i = 0; i < mTypes.length; i++) {
                // This is a suffix test, not an exact extension match, so type "txt" also accepts
                // "a.mytxt".
                if (filename.endsWith(mTypes[i].toLowerCase())) return true;
            }
        } else {
            return true;
        }
        return false;
    }
}
