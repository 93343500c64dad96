/*
 * Provides one shared ICompatBundle that gives the Qigsaw core fixed feature switches, version
 * data read from DynamicComponentConfig, and QigsawConfig as its config class.
 * getNewSplitVersionFile writes the current version content to a temp_version_info file in the
 * app's private qigsaw directory and returns that file. readDefaultSplitVersionContent uses the
 * default content from DynamicComponentConfig first and otherwise reads component info through
 * ComponentInfoReader.
 */
package com.iqiyi.android.qigsaw.core.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class QigsawCompat {

    /**
     * Created once when the class loads and shared by every caller; the version hooks read
     * DynamicComponentConfig on each call rather than caching.
     */
    public static final ICompatBundle compatBundle = new ICompatBundle() {

        @Override
        public boolean disableComponentInfoManager() {
            return true;
        }

        @Override
        public boolean injectActivityResource() {
            return true;
        }

        @Override
        public String getMD5(File file) {
            return "";
        }

        @Override
        public String getMD5(InputStream in) {
            return "";
        }

        @Override
        public String getVersion() {
            return DynamicComponentConfig.getSplitVersionName();
        }

        @Override
        public File getNewSplitVersionFile(Context context) {
            // FileOutputStream truncates the file, so each successful call replaces its whole
            // contents with the current version text.
            File result = new File(context.getDir("qigsaw", Context.MODE_PRIVATE), "temp_version_info");
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(result));
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(splitVersionContent());
                writer.close();
                out.close();
            } catch (Exception ignored) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Write failures are caught and dropped, so the File is returned even if writing
            // failed partway.
            return result;
        }

        private String splitVersionContent() {
            return DynamicComponentConfig.getVersionContent();
        }

        @Override
        public Class<?> qigsawConfigClass() {
            return QigsawConfig.class;
        }

        @Override
        public String readDefaultSplitVersionContent(Context context, String pluginFileName) {
            // Null or empty default content falls through to the ComponentInfoReader path.
            if (!TextUtils.isEmpty(DynamicComponentConfig.getDefaultContent())) {
                return DynamicComponentConfig.getDefaultContent();
            }
            return ComponentInfoReader.readComponentInfo(context);
        }
    };
}
