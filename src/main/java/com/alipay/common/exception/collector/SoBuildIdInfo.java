/*
 * Lists the GNU build id of every .so file found by recursively walking the app's data directory
 * and then its native library directory. Each library produces one line with its path, a colon and
 * the build-id section read by ElfReader, or "(no build id)" when reading fails. Only the
 * application context is kept from the passed context.
 */
package com.alipay.common.exception.collector;

import android.content.Context;
import android.os.Build;

import com.alipay.common.exception.content.ContentBase;
import com.alipay.common.exception.elf.ElfReader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class SoBuildIdInfo extends ContentBase {

    private Context mContext;

    public SoBuildIdInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    // list all files from parent file
    private void listAllFiles(OutputStream os, File parent) throws Exception {
        // A missing path, or a directory whose listFiles returns null, silently ends the walk for
        // that branch.
        if (parent == null || !parent.exists()) {
            return;
        }

        if (parent.isDirectory()) {
            File[] files = parent.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                listAllFiles(os, f);
            }
        } else {
            // The .so check uses the canonical path, so a symlink resolving to a library counts
            // even without the suffix, while the output line shows the link's own absolute path.
            String canonicalPath = parent.getCanonicalPath();
            if (canonicalPath.endsWith(".so")) {
                readSoBuildId(os, parent);
            }
        }
    }

    // extract and output the build id of so library
    private void readSoBuildId(OutputStream os, File libFilePath) throws IOException {
        StringBuilder line = new StringBuilder();
        line.append(libFilePath.getAbsolutePath()).append(": ");
        // Any exception while opening or reading the ELF yields "(no build id)" for that file
        // instead of stopping the walk.
        try {
            ElfReader elfReader = new ElfReader(libFilePath);
            elfReader.readSection(line, elfReader.section(".note.gnu.build-id"));
        } catch (Exception e) {
            line.append("(no build id)");
        }
        os.write(line.append('\n').toString().getBytes());
    }

    /**
     * getDataDir exists only from API 24, so earlier versions use the parent of the files
     * directory.
     */
    @Override
    public void compose(OutputStream os) throws Exception {
        // list all files in the app data directory
        listAllFiles(os, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? mContext.getDataDir() : mContext.getFilesDir().getParentFile());
        // list all files in the native library directory
        listAllFiles(os, new File(mContext.getApplicationInfo().nativeLibraryDir));
    }

    @Override
    public String getTag() {
        return "solib build id";
    }
}
