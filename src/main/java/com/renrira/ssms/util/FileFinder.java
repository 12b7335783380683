/*
 * Reports whether a file already exists in the per-school download folder, using the same naming
 * and path rules as DownloadFileAsync. Each findFile call stores the context, name and folder in
 * static fields and then reads them back within the same call.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

public class FileFinder {
    private static String mFolder;
    private static String filename;

    private static Context mContext;

    /**
     * The other findFile overloads end here, with PK_NULL meaning the name is used without a
     * timestamp and null meaning no subfolder.
     */
    public static boolean findFile(Context activity, String name, long timestamp, @Nullable String folder) {
        mContext = activity;

        filename=generateFileName(name,timestamp);

        mFolder=folder;
        return isFileAlreadyDownloaded();
    }
    public static boolean findFile(Context activity, String name, long timestamp) {
        return  findFile(activity,name,timestamp,null);
    }
    public static boolean findFile(Context activity, String name) {
        return  findFile(activity,name,Constants.PK_NULL);
    }
    public static boolean findFile(Context activity, String name, String folder) {
        return  findFile(activity,name,Constants.PK_NULL,folder);
    }

    /**
     * Appends the timestamp before the last extension, so "report.pdf" with 1500 becomes
     * "report_1500.pdf".
     */
    private static String generateFileName(String name,long timestamp){
        if (timestamp==Constants.PK_NULL)return name;
        return  name.lastIndexOf(".")!=-1?name.substring(0,name.lastIndexOf("."))+
                "_"+timestamp+"."+name.substring(name.lastIndexOf(".")+1): name+"_"+timestamp;
    }
    private static boolean isFileAlreadyDownloaded() {
        return getFileUrlFor(mContext,filename ).exists();
    }

    /**
     * Resolves Downloads/ssms_<schoolId>, plus mFolder when it is non-empty, and then the file
     * name.
     */
    private static File getFileUrlFor(Context activity,String fileName) {
        String schoolId= Util.getStudent(activity).getSchool().getId();
        File folder=mFolder!=null && !mFolder.equals("")?Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "ssms_" + schoolId + File.separator+mFolder):Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "ssms_" + schoolId);
        return  new File(folder, fileName);
    }
}
