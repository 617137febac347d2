/*
 * Downloads a file from a URL to a path under the app cache directory and reports progress and
 * outcome through a shared DownloadTask. The constructor fixes the target path once. startDownload
 * then hands the whole transfer to MainThreadPoster.runInBackground, which reuses an existing file
 * whose MD5 matches or otherwise makes up to three attempts and checks the result's MD5. Each
 * state change is posted through MainThreadPoster.runOnUiThread, where the Callback reads the same
 * task object. Every method first offers itself to the static ISurgeon hook, which may replace its
 * body.
 */
package com.gallafen.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.Md5Utils;
import environment.AppContext;
import download.DownloadTask;
import logging.AppLogger;
import threading.MainThreadPoster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class DownloadHelper {
    /**
     * Hook field for this class; each anonymous Runnable below has its own separate one.
     */
    private static transient ISurgeon $surgeonFlag;

    private final String apkUrl;

    /**
     * Expected checksum; null or empty turns off both the reuse check before downloading and the
     * verification after it.
     */
    private final String md5;

    /**
     * Shared between the download loop and the listener; the loop reads its state after every
     * chunk, so setting it to 3 elsewhere stops the transfer.
     */
    private final DownloadTask task;

    private final Callback listener;

    /**
     * Computes the target path once from the app-wide Context, so a date-based name is fixed at
     * construction; an empty or null URL gives an empty path.
     */
    public DownloadHelper(String url, String md5, Callback listener) {
        this.apkUrl = url;
        this.md5 = md5;
        String dir = buildDownloadPath(AppContext.getInstance().getContext(), this.apkUrl);
        this.task = new DownloadTask(dir);
        this.listener = listener;
    }

    /**
     * Deletes any existing file at the path, creates missing parent directories, then creates a
     * fresh empty file so each attempt starts from zero bytes; an IOException here is caught by
     * the retry loop as a failed attempt.
     */
    private File createFile(String filePath) throws IOException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-588312566")) {
            return (File) surgeon.surgeon$dispatch("-588312566", new Object[]{this, filePath});
        }
        File ret = new File(filePath);
        ret.delete();

        File dir = ret.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }

        ret.createNewFile();
        return ret;
    }

    /**
     * Does nothing without a listener. Because the posted Runnable passes the shared task, the
     * listener sees the task's state when it runs, which may already be later than when the post
     * was made.
     */
    private void notifyListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-236247700")) {
            surgeon.surgeon$dispatch("-236247700", new Object[]{this});
            return;
        }
        if (listener != null) {
            MainThreadPoster.runOnUiThread(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1798611675")) {
                        surgeon.surgeon$dispatch("1798611675", new Object[]{this});
                        return;
                    }
                    listener.onStateChanged(task);
                }
            });
        }
    }

    private static String buildDownloadPath(Context context, String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-95682894")) {
            return (String) surgeon.surgeon$dispatch("-95682894", new Object[]{context, url});
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int end = url.length();
        if (url.contains(".apk")) {
            end = url.lastIndexOf(".apk") + 4;
        }
        String sub = url.substring(0, end);
        int start = sub.lastIndexOf("/");
        String version = sub.substring(start + 1);

        // Without an .apk name, use a directory named after the current date
        if (!version.contains(".apk")) {
            version = version + Calendar.getInstance().get(Calendar.YEAR) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            version += "/";
        }

        return getDownloadDir(context) + version;
    }

    private boolean fileExists(String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1251811286")) {
            return (Boolean) surgeon.surgeon$dispatch("1251811286", new Object[]{this, filePath});
        }
        File file = new File(filePath);
        // isFile already returns false for missing paths and directories, so only a regular file
        // passes.
        return file.isFile() && file.exists();
    }

    /**
     * Removes the partial or mismatched file, marks the task failed with the cause and zero
     * progress, then notifies. Within one run it is reached at most once, after the third failed
     * attempt or on an MD5 mismatch.
     */
    private void onDownloadFailed(Throwable e) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1621042497")) {
            surgeon.surgeon$dispatch("1621042497", new Object[]{this, e});
            return;
        }
        AppLogger.error("DownLoadHelper onFail " + e);
        deleteFileAt(task.getFilePath());
        // 4: failed
        task.setState(4);
        task.setError(e);
        task.setProgress(0);
        notifyListener();
    }

    private void deleteFile(File file) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1153278145")) {
            surgeon.surgeon$dispatch("1153278145", new Object[]{this, file});
            return;
        }
        // Ignores null; the result of delete is not checked.
        if (file != null) {
            file.delete();
        }
    }

    private void deleteFileAt(String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-526094737")) {
            surgeon.surgeon$dispatch("-526094737", new Object[]{this, filePath});
            return;
        }
        new File(filePath).delete();
    }

    private static String getDownloadDir(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1218500262")) {
            return (String) surgeon.surgeon$dispatch("-1218500262", new Object[]{context});
        }
        // Places files under the app's internal cache directory, which Android may clear when
        // storage runs low.
        return context.getCacheDir().getAbsolutePath() + "/download/";
    }

    /**
     * Returns at once; all work, including hashing any existing file, runs inside the Runnable
     * given to runInBackground.
     */
    public void startDownload() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "193742383")) {
            surgeon.surgeon$dispatch("193742383", new Object[]{this});
            return;
        }
        MainThreadPoster.runInBackground(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-8842788")) {
                    surgeon.surgeon$dispatch("-8842788", new Object[]{this});
                    return;
                }
                String filePath = task.getFilePath();

                AppLogger.info("DownLoadHelper startDownload apkUrl=" + apkUrl);
                AppLogger.info("DownLoadHelper startDownload md5=" + md5);
                AppLogger.info("DownLoadHelper startDownload filePath=" + filePath);
                // When an expected MD5 is set and a regular file whose checksum matches it
                // case-insensitively is already there, the task is marked finished at 100% and no
                // request is made; on a mismatch a fresh download overwrites the file.
                if (!TextUtils.isEmpty(md5) && fileExists(filePath)) {
                    File apkFile = new File(filePath);
                    if (Md5Utils.getFileMd5(apkFile).equalsIgnoreCase(md5)) {
                        AppLogger.info("DownLoadHelper apk already exist");
                        // 2: finished
                        task.setState(2);
                        task.setProgress(100);
                        notifyListener();
                        return;
                    }
                }

                // dest keeps the last attempt's file, so the MD5 check and the size after the loop
                // read that file.
                boolean downloadOk = false;
                File dest = null;
                int count = 0;
                // 1: running
                task.setState(1);
                // For example, a timeout on the first attempt and a 200 on the second ends after
                // two attempts, while three non-200 responses end in a failure report carrying
                // that code.
                while (count < 3 && !downloadOk) {
                    count++;
                    InputStream is = null;
                    OutputStream os = null;
                    HttpURLConnection conn = null;
                    try {
                        dest = createFile(filePath);
                        URL url = new URL(apkUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // identity asks for an uncompressed body, so getContentLength matches the
                        // bytes written and the percentage lines up with them.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        // Each limit is 10 seconds; hitting either throws SocketTimeoutException
                        // into the catch below.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        conn.setRequestProperty("User-Agent",
                                "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                        int res = conn.getResponseCode();
                        if (res == HttpURLConnection.HTTP_OK) {
                            is = conn.getInputStream();
                            // getContentLength returns -1 when the server sends no length, which
                            // turns off progress updates through the total > 0 check.
                            int total = conn.getContentLength();
                            os = new FileOutputStream(dest);
                            byte[] buf = new byte[40960];
                            int len = 0;
                            int len_total = 0;
                            int count_res = 1;
                            while (true) {
                                // Reaching end of stream (-1) is the only way downloadOk becomes
                                // true.
                                if ((len = is.read(buf)) == -1) {
                                    downloadOk = true;
                                    break;
                                }
                                os.write(buf, 0, len);
                                len_total += len;
                                // Report progress every 400 chunks
                                if (count_res > 400) {
                                    // The first report comes on the 401st chunk, then every 400
                                    // chunks; with full 40960-byte reads that is about every 16
                                    // MB.
                                    count_res = 1;
                                    os.flush();
                                    if (listener != null && total > 0) {
                                        // For example, 8,192,000 of 20,480,000 bytes gives 40;
                                        // working in double keeps len_total * 100 from overflowing
                                        // int.
                                        int progress = (int) (len_total * 1.0 / total * 100.0);
                                        task.setProgress(progress);
                                        // Leaves a cancel request that arrived during the transfer
                                        // in place, so the check below still sees state 3.
                                        if (task.getState() != 3) {
                                            task.setState(1);
                                        }
                                        notifyListener();
                                    }
                                }
                                count_res++;
                                // 3: cancelled
                                if (task.getState() == 3) {
                                    AppLogger.error("DownLoadHelper cancelled");
                                    // The partial file is deleted and the task, still in state 3,
                                    // is reported; no failure state is set.
                                    deleteFile(dest);
                                    notifyListener();
                                    return;
                                }
                            }
                        } else {
                            // Non-200 responses on the first two attempts fall through to the next
                            // attempt without a report; only the third reports failure.
                            if (count >= 3) {
                                onDownloadFailed(new Throwable("responseCode is " + res));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions, including timeouts and file-creation errors, are likewise
                        // passed over until the third attempt.
                        if (count >= 3) {
                            onDownloadFailed(e);
                        }
                    } finally {
                        // Stream and connection are closed on every path, including the cancel
                        // return, and close errors are ignored.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e2) {
                            }
                        }

                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e2) {
                            }
                        }

                        if (conn != null) {
                            try {
                                conn.disconnect();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }

                // A checksum mismatch, compared case-insensitively, goes through onDownloadFailed,
                // which deletes the file and marks the task failed.
                if (downloadOk && !TextUtils.isEmpty(md5) && dest != null
                        && !md5.equalsIgnoreCase(Md5Utils.getFileMd5(dest))) {
                    AppLogger.error("DownLoadHelper md5 mismatch");
                    onDownloadFailed(new Throwable("md5 mismatch"));
                    return;
                }

                if (downloadOk) {
                    task.setState(2);
                    task.setProgress(100);
                    // Records the size of the written file in bytes.
                    task.setFileSize(dest == null ? 0 : dest.length());
                    AppLogger.info("DownLoadHelper success, " + dest);
                    notifyListener();
                }
            }
        });
    }

    /**
     * Package-private listener that notifyListener calls with the shared task after each state or
     * progress change.
     */
    interface Callback {
        void onStateChanged(DownloadTask task);
    }
}
