/*
 * Downloads an update APK through the platform DownloadManager, reached entirely through
 * reflection, and installs it once the download has finished. startDownload builds a request
 * titled with the app label and tagged with the package name as its description. It saves the file
 * in the external cache directory and returns the enqueue id, or -1 on failure.
 * afterDownloadComplete reads the id from an intent such as the ACTION_DOWNLOAD_COMPLETE
 * broadcast. It opens the package installer only when the download succeeded, its description
 * equals this package name, and the archive has this package name and the same signatures as the
 * installed app. The latest known version code and APK URL are kept separately in the default
 * shared preferences.
 */
package com.selrelin.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selrelin.common.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

@TargetApi(8)
public class UpdateUtils {
    private static final String TAG = UpdateUtils.class.getSimpleName();

    private static final String PREF_LASTEST_VERSION_CODE = "LastestVersionCode";
    private static final String PREF_APK_DOWNLOADURL = "ApkDownloadUrl";

    /**
     * String copies of DownloadManager's service name, broadcast action, extra key and cursor
     * column names; they are needed because the DownloadManager class is never referenced
     * directly.
     */
    public static final String DOWNLOAD_SERVICE = "download";
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";
    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    /**
     * Compared against the status column of the queried row; any other status makes
     * afterDownloadComplete return without installing.
     */
    public static final int STATUS_SUCCESSFUL = 8;

    /**
     * Formats the download title from the app's label resource and delegates to the three-argument
     * overload. If the label is a literal rather than a resource, labelRes is 0, getString throws,
     * and -1 is returned.
     */
    public static long startDownload(Context context, String downloadURL) {
        long id = -1;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String application = context.getString(info.labelRes);
            String title = context.getString(R.string.updateutils_downloading, application);
            id = startDownload(context, downloadURL, title);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return id;
    }

    /**
     * Returns the enqueue id, or -1 when the SDK check fails or any reflective step throws. The
     * toast showing the title appears only after a successful enqueue.
     */
    public static long startDownload(Context context, String downloadURL, String title) {
        long id = -1;

        if (!isSupportAutoUpdate(context)) {
            LogUtils.d(TAG, "Not Valid Version");
            return id;
        }

        try {
            Uri downloadUri = Uri.parse(downloadURL);
            // DownloadManager is accessed through reflection
            Class<?> requestClass = Class.forName("android.app.DownloadManager$Request");
            Constructor<?> requestConstructor = requestClass.getConstructor(Uri.class);
            Object requestObj = requestConstructor.newInstance(downloadUri);

            Method setTitleMethod = requestObj.getClass().getMethod("setTitle", CharSequence.class);
            setTitleMethod.invoke(requestObj, title);

            // The package name is stored as description to recognize the download later
            Method setDescriptionMethod = requestObj.getClass().getMethod("setDescription", CharSequence.class);
            setDescriptionMethod.invoke(requestObj, context.getPackageName());

            // The saved file is named after the URL's last path segment, so a URL ending in
            // /app.apk is saved as app.apk in the external cache directory.
            String localPath = context.getExternalCacheDir() + File.separator + downloadUri.getLastPathSegment();
            Uri localUri = Uri.fromFile(new File(localPath));
            LogUtils.d(TAG, "Download Local Path: %1$s, Local Uri: %2$s", localPath, localUri);
            Method setDestinationUriMethod = requestObj.getClass().getMethod("setDestinationUri", Uri.class);
            setDestinationUriMethod.invoke(requestObj, localUri);

            Object manager = context.getSystemService(DOWNLOAD_SERVICE);
            Method enqueueMethod = manager.getClass().getMethod("enqueue", requestClass);
            // enqueue returns a boxed long. The completion intent's extra must carry this same id
            // for afterDownloadComplete to find the row.
            id = (Long) enqueueMethod.invoke(manager, requestObj);

            LogUtils.d(TAG, "Download Id: %1$s", id);
            Toast.makeText(context, title, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return id;
    }

    /**
     * Each check logs and returns on failure, so the installer launches only when every check
     * passes.
     */
    public static void afterDownloadComplete(Context context, Intent intent) {
        if (!isSupportAutoUpdate(context)) {
            LogUtils.d(TAG, "Not Valid Version");
            return;
        }

        // A missing extra defaults to 0.
        long id = intent.getLongExtra(EXTRA_DOWNLOAD_ID, 0L);
        LogUtils.d(TAG, "After Download Complete, Id: %1$s", id);

        Cursor c = null;
        try {
            Class<?> queryClass = Class.forName("android.app.DownloadManager$Query");
            Object queryObj = queryClass.newInstance();

            Method setFilterByIdMethod = queryClass.getMethod("setFilterById", long[].class);
            // Filtering on a single id gives at most one row, so only the first row is read.
            setFilterByIdMethod.invoke(queryObj, new long[] {id});

            Object manager = context.getSystemService(DOWNLOAD_SERVICE);
            Method queryMethod = manager.getClass().getMethod("query", queryClass);
            c = (Cursor) queryMethod.invoke(manager, queryObj);
            if (!c.moveToFirst()) {
                LogUtils.d(TAG, "Cursor is Empty");
                return;
            }

            int status = c.getInt(c.getColumnIndex(COLUMN_STATUS));
            if (STATUS_SUCCESSFUL != status) {
                LogUtils.d(TAG, "Download Status is NOT complete, Status: %1$s", status);
                return;
            }

            // The description written in startDownload marks downloads started by this package;
            // completions of any other download stop here.
            String description = c.getString(c.getColumnIndex(COLUMN_DESCRIPTION));
            if (!context.getPackageName().equals(description)) {
                LogUtils.d(TAG, "Download Package not match, Download: %s, Self: %s", description, context.getPackageName());
                return;
            }

            String localUri = c.getString(c.getColumnIndex(COLUMN_LOCAL_URI));
            LogUtils.d(TAG, "Download APK URL: %1$s", localUri);

            // The local URI is turned into a file path for the archive check; a null URI, or a
            // null path from it, fails the check.
            if (null == localUri || !isSignedAsSelf(context, Uri.parse(localUri).getPath())) {
                LogUtils.d(TAG, "Download APK package or signature not match: %1$s", localUri);
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
            // NEW_TASK is required when starting an activity from a non-Activity context, such as
            // the one a broadcast receiver gets.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Fails on a null path, an archive the package manager cannot parse, a different package name,
     * or an archive with no signatures. Otherwise it requires both signature arrays to be equal
     * element by element, in the same order.
     */
    private static boolean isSignedAsSelf(Context context, String apkPath) throws PackageManager.NameNotFoundException {
        if (null == apkPath) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (null == archive || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return null != archive.signatures && archive.signatures.length > 0
                && Arrays.equals(archive.signatures, self.signatures);
    }

    /**
     * The reflective calls in this class rely on DownloadManager, which the platform provides from
     * API level 9.
     */
    public static boolean isSupportAutoUpdate(Context context) {
        return SysUtils.getSdkVersion() >= 9;
    }

    /**
     * Writes both values in one editor and commits synchronously, so both getters see them once
     * this returns.
     */
    public static void setupLastestVersion(Context context, long versionCode, String apkDownloadURL) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LASTEST_VERSION_CODE, versionCode);
        editor.putString(PREF_APK_DOWNLOADURL, apkDownloadURL);
        editor.commit();
    }

    public static String getLastestDownloadURL(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until setupLastestVersion has stored a URL.
        return pref.getString(PREF_APK_DOWNLOADURL, null);
    }

    public static long getLastestVersionCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until a version code has been stored.
        return pref.getLong(PREF_LASTEST_VERSION_CODE, 0);
    }

}
