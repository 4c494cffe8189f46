/*
 * Runs two jobs on worker threads and hands their results to the main thread with runOnUiThread.
 * loadLogs starts in onCreate and dumps the log buffer. shareLogs runs on each share-menu tap and
 * works from logsContent, so a tap before loading finishes finds it empty and only reports that.
 * Failures from both go to LogsErrorReporter, with 1 marking load and 0 marking share.
 */
package com.dralalix.tyr.ui.logs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dralalix.tyr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.ActionRunnable;
import unnamed.DispatchRunnable;
import unnamed.LogCopyLongClickListener;
import unnamed.LogsBinding;
import unnamed.LogsErrorReporter;

/**
 * Shows the app's log (logcat -d, the buffer that settings' "clear logs" empties with logcat -c),
 * copies it on a long press and shares it as a zip through the app's FileProvider.
 */
public final class LogsActivity extends AppCompatActivity {
    public LogsBinding binding;

    /** The log text as loaded, also when empty: what the copy and the share use. */
    public String logsContent = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LogsBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_share_logs) {
                // Zipping does file I/O, so it stays off the main thread.
                new Thread(this::shareLogs, "logs-share").start();
                return true;
            }
            return false;
        });
        binding.logsText.setOnLongClickListener(new LogCopyLongClickListener(this));
        new Thread(this::loadLogs, "logs-load").start();
    }

    /** Worker: reads the log buffer; the text goes to DispatchRunnable 6, a failure to LogsErrorReporter 1. */
    private void loadLogs() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                // The output is drained fully before waitFor. Waiting first could stall for good
                // if logcat filled the pipe buffer and blocked on writing.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            process.waitFor();
            // Decoding happens once, after all chunks are joined, so a multibyte character split
            // across two 8192-byte reads stays intact.
            runOnUiThread(new DispatchRunnable(this, out.toString("UTF-8"), (byte) 6));
        } catch (Exception e) {
            runOnUiThread(new LogsErrorReporter(this, e, (byte) 1));
        }
    }

    /**
     * Worker: an empty log is only reported (ActionRunnable 14); otherwise the text is zipped into
     * the cache dir (shared through the FileProvider's cache-path) and DispatchRunnable 7 sends it.
     */
    private void shareLogs() {
        String text = logsContent;
        if (text.length() == 0) {
            runOnUiThread(new ActionRunnable(this, (byte) 14));
            return;
        }
        try {
            // The name is fixed, so each share overwrites the previous archive instead of piling
            // up files in the cache.
            File zipFile = new File(getCacheDir(), "tyr_logs.zip");
            // Closing the stream writes the zip's directory, and that happens before the file is
            // passed on for sending.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
                // A single entry holds the whole log as UTF-8 text.
                zip.putNextEntry(new ZipEntry("tyr_logs.txt"));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            runOnUiThread(new DispatchRunnable(this, zipFile, (byte) 7));
        } catch (Exception e) {
            runOnUiThread(new LogsErrorReporter(this, e, (byte) 0));
        }
    }
}
