/*
 * Unpacks the bundled saves.zip asset into the app's data directory and tells the user the outcome
 * with a toast. One static method streams the archive entry by entry, recreates directories, and
 * copies each file through a shared 4 KB buffer. Any IOException is logged and shown as a failure
 * toast, not rethrown.
 */
package com.android.support;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
 * 解压楼主存档
 * 功能：把assets里的存档压缩包解压到应用的数据目录
 */
public class SavesRestoring {
    private static final String SAVE_ARCHIVE = "saves.zip";

    /*
     * 参数：
     * - context: 上下文
     */
    public static void DoSmth(Context context) {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        try {
            // Every entry lands under the data directory by its name; existing files are overwritten.
            ZipInputStream zipInputStream = new ZipInputStream(context.getAssets().open(SAVE_ARCHIVE));
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File outputFile = new File(dataDir, entry.getName());
                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                    continue;
                }
                // Parent directories are created even when the archive has no directory entry for
                // them, so an entry such as a/b.dat can be written on its own.
                outputFile.getParentFile().mkdirs();
                OutputStream outputStream = new FileOutputStream(outputFile);
                int read;
                // read returns -1 at the end of the current entry, not the end of the archive, so
                // this loop copies exactly one file.
                while ((read = zipInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
            }
            zipInputStream.close();
            Toast.makeText(context, "楼主存档解压成功，重启游戏后生效", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("SavesRestoring", "Failed to restore saves", e);
            Toast.makeText(context, "楼主存档解压失败", Toast.LENGTH_SHORT).show();
        }
    }
}
