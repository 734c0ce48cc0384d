/*
 * Catches uncaught exceptions process-wide, writes a report to a file and, for any non-null
 * throwable, ends the process. init must come first: it saves the context and the previous default
 * handler, then installs this singleton. On a crash, handleException fills the shared deviceInfo
 * map through collectDeviceInfo and hands off to saveCrashLog, which adds the stack trace and
 * writes a timestamped file. uncaughtException then pauses and runs exit before killing the
 * process. clearCrashFiles sorts and deletes matching files from the app's files directory.
 */
package com.syvetia.yuexia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * CrashFileFilter matches the same literal ending, so both must change together.
     */
    private static final String CRASH_FILE_SUFFIX = "-yuexia.cr";

    Context mContext;
    /**
     * Filled by collectDeviceInfo, keyed by versionName, versionCode and Build field names; a
     * repeat collection overwrites values per key, and this class never removes entries.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * The default handler found at init time; it receives the throwable only when handleException
     * declines it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Must run before any crash is handled, since handleException passes mContext to
     * collectDeviceInfo.
     */
    public void init(Context context) {
        mContext = context;
        //将当前实例设为系统默认的异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(TAG, " UncaughtExceptionHandler!");
        // 处理异常
        boolean handleResult = handleException(ex);

        // handleException declines only a null throwable, so that is the one case passed on to a
        // previous handler when one exists; every other case sleeps and ends the process.
        if (!handleResult && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // After three seconds the process is ended three ways in order: exit signals the
                // pid found via ps, killProcess kills this pid, and System.exit ends the VM if it
                // is still running.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.e(TAG, "error : ", e);
            }
            exit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 处理异常：收集设备信息并保存日志
     *
     * @param e Throwable
     * @return true:处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }
        Logger.i(TAG, " handleException in CrashHandler !!");
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();

        //收集设备参数信息
        collectDeviceInfo(mContext);
        //保存日志文件
        saveCrashLog(e);
        return true;

    }

    /**
     * Builds key=value lines ending in CRLF from deviceInfo, for example versionCode=12, follows
     * them with the full stack trace, logs it all, and returns the written file name or null.
     */
    private String saveCrashLog(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);

        pw.close();
        sb.append(writer.toString());

        Logger.e(TAG, sb.toString());

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Name layout: crash-, the time formatted to the second, a dash, the epoch
            // milliseconds, then the suffix CrashFileFilter accepts.
            String fileName = "crash-" + time + "-" + timestamp + CRASH_FILE_SUFFIX;
            // Nothing is written unless external storage is mounted; in that case the method
            // returns null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = null;
                if (FileUtils.hasSDCard()) {
                    path = AppCache.crashDir + File.separator + fileName;
                }
                FileOutputStream fos = new FileOutputStream(new File(path));
                fos.write(sb.toString().getBytes());
                fos.close();
                return fileName;
            }
        } catch (Exception e) {
            Logger.e(TAG, "an error occured while writing file...", e);
        }
        return null;

    }

    /**
     * A failed package lookup is logged and skipped. Then each declared field of Build is read by
     * reflection, and any field whose read or toString fails is logged and left out.
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "an error occured when collect package info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                //需要使用忽略访问权（暴力反射）
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get("").toString());
                Logger.e(TAG, field.getName() + ":" + field.get(""));
            } catch (Exception e) {
                Logger.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * Finds this app's line in ps output by its package-name suffix and sends kill -15 to the
     * second column. For "u0_a12 4567 ... com.syvetia.yuexia", the PID is 4567.
     */
    private void exit() {
        Logger.d(TAG, "Exit On Global Exception");
        String appName = MoonApplication.getInstance().getPackageName();
        try {
            Runtime rt = Runtime.getRuntime();
            Process process = rt.exec("ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
            } while (!line.endsWith(appName));

            reader.close();
            // 未找到本应用的进程时不执行 kill
            if (line == null) {
                return;
            }
            // Counts tokens so the loop stops after the second one; a line with a single token
            // leaves that token as processId.
            StringTokenizer tokenizer = new StringTokenizer(line);
            String processId = "";
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                i++;
                processId = tokenizer.nextToken();
                if (i == 2) {
                    break;
                }
            }
            rt.exec("kill -15 " + processId);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "uncaughtException: ", e);
        }
    }

    /**
     * 删除日志文件
     *
     * @param context
     */
    private void deleteCrashFiles(Context context) {
        String[] crFiles = listCrashFiles(context);
        if (crFiles != null && crFiles.length > 0) {
            // Sorting orders the names by their formatted time, oldest first, and drops duplicates
            // before each file is processed and deleted.
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles) {
                File cr = new File(context.getFilesDir(), fileName);
                processCrashFile(cr);
                cr.delete();
            }
        }
    }

    private String[] listCrashFiles(Context context) {
        // Lists only CrashFileFilter matches in the app's internal files directory.
        return context.getFilesDir().list(new CrashFileFilter(this));
    }

    private void processCrashFile(File file) {
    }

    /**
     * Uses the context saved by init, so init must have run first.
     */
    public void clearCrashFiles() {
        deleteCrashFiles(mContext);
    }

}
