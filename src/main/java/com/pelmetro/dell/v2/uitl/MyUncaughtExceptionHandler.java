/*
 * Turns an uncaught exception into a text report and prints it to standard output. The report
 * holds the app version, every field declared on android.os.Build, and the stack trace. When
 * external storage is mounted, the report is appended to a file under ERROR_LOGS_PATH named by the
 * day plus ERROR_LOGS_NAME, and createDirFile makes the directory first. getInstance hands out one
 * shared handler, and init must supply the Context before any crash is handled. The exception is
 * forwarded to the thread group whether or not the report succeeds.
 */
package com.pelmetro.dell.v2.uitl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crash handler. It prints a report and, if external storage is mounted, appends it to one log
 * file per day, then passes the crash on.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context context;// 程序的Context对象
    /**
     * The pattern is day-level, so all crashes on one calendar day share a file name.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public static final String ERROR_LOGS_PATH = "/mnt/sdcard/Dell/log/";
    public static final String ERROR_LOGS_NAME = "_error_logs.txt";
    private File errorlogFile;
    private static MyUncaughtExceptionHandler handler;
    /**
     * Static, so the directory is set up once per process; while storage is not mounted it stays
     * null and the next call tries again.
     */
    private static File dirFile;

    public MyUncaughtExceptionHandler() {
        createDirFile();
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static synchronized MyUncaughtExceptionHandler getInstance() {
        if (handler == null) {
            System.out.println("自定义异常初始化");
            handler = new MyUncaughtExceptionHandler();
            return handler;
        }
        return handler;

    }

    public void init(Context context) {
        // 获取程序的Context对象
        this.context = context;
    }

    /**
     * 当异常发生时会调用这个方法
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("------------------应用崩溃---------------------");
        try {
            System.out.println("发生错误!");

            StringBuilder sb = new StringBuilder();
            sb.append("------------------应用崩溃---------------------\n");
            // 获取程序版本信息
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            sb.append("程序的版本号:" + versionName).append("\n");
            // 获取手机的其他信息
            Field[] fields = Build.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                fields[i].setAccessible(true);
                String name = fields[i].getName();
                String value = fields[i].get(null).toString();
                sb.append(name + " = " + value).append("\n");
            }
            StringWriter wr = new StringWriter();
            PrintWriter err = new PrintWriter(wr);
            ex.printStackTrace(err);
            String msg = wr.toString();
            sb.append(msg);
            sb.append("----------------------------------------------------------------");

            System.out.println(sb.toString());
            // 写入Sd卡中
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Date date = new Date();
                String dateName = format.format(date);

                createDirFile();
                System.out
                        .println("------------------sd卡可以使用----------文件名：--------"
                                + dateName + ERROR_LOGS_NAME);
                errorlogFile = new File(ERROR_LOGS_PATH, dateName
                        + ERROR_LOGS_NAME);
                if (!errorlogFile.exists()) {
                    errorlogFile.createNewFile();
                }
                System.out
                        .println("------------------sd卡可以使用---------日志文件-------,path "
                                + errorlogFile.getPath());
                // Opened in append mode, so a second crash on the same day adds its report after
                // the first instead of replacing it.
                FileOutputStream fos = new FileOutputStream(errorlogFile, true);
                fos.write(sb.toString().getBytes("utf-8"));
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Then the thread's group hands the crash on to the system's default handler, which ends
        // the process as it would without this handler.
        thread.getThreadGroup().uncaughtException(thread, ex);
    }

    /**
     * 创建日志目录
     */
    private void createDirFile() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            System.out
                    .println("------------------sd卡可以使用------创建目录-------------");
            if (dirFile == null) {
                dirFile = new File(ERROR_LOGS_PATH);
                // mkdirs creates any missing parent directories as well as the log directory
                // itself.
                if (!dirFile.isDirectory() && !dirFile.exists()) {
                    boolean result = dirFile.mkdirs();
                    System.out
                            .println("------------------sd卡可以使用------创建目录-------------"
                                    + result + ",path : " + dirFile.getPath());
                }
            }
        }
    }

}
