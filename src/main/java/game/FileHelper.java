/*
 * Reads and writes whole text files, either in the app's private files directory or in a named
 * folder under public external storage, checks or requests storage permission, and deletes
 * directory trees. Each reader loads the file in 1024-byte chunks into a byte buffer and decodes
 * it with the platform default charset, returning "" when the file or storage is missing; writers
 * encode with the same default charset. External paths come from externalPath, which yields null
 * when storage is not mounted, and callers treat that null as nothing to read or write.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    /**
     * Folder under external public storage used by the overloads that take no directory argument.
     */
    public final static String DEFAULT_STORAGE_DIRECTORY = "acmestudio";

    public void write(Context context, String filename, String content) throws Exception {
        // MODE_PRIVATE truncates any existing file, so each call replaces the content rather than
        // appending.
        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        fos.write(content.getBytes());
        fos.close();
    }

    public String read(Context context, String filename) throws Exception {
        // internalPath points into the same files directory that openFileInput reads, so a missing
        // file yields "" instead of a FileNotFoundException.
        if (fileNotExists(internalPath(context, filename))) {
            return "";
        }
        FileInputStream fis = context.openFileInput(filename);
        byte[] buff = new byte[1024];
        int len;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // read returns -1 at end of stream, which ends the loop.
        while ((len = fis.read(buff)) > 0) {
            content.write(buff, 0, len);
        }
        fis.close();
        return content.toString();
    }

    private boolean fileNotExists(String path) {
        File file = new File(path);
        return !file.exists();
    }

    /**
     * Joins the public directory for directory with filename, or returns null when storage is not
     * mounted. With an empty filename the result ends in a separator, which writeExternal uses as
     * the directory path.
     */
    private String externalPath(String directory, String filename) {
        String state = Environment.getExternalStorageState();
        String path = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File extDir = Environment.getExternalStoragePublicDirectory(directory);
            path = extDir + File.separator + filename;
        }
        return path;
    }

    public void writeExternal(String filename, String content) throws IOException {
        writeExternal(filename, content, DEFAULT_STORAGE_DIRECTORY, false);
    }

    /**
     * append true adds to the end of an existing file, and false overwrites it. The folder is
     * created with mkdir, so only the last path level is made; if that fails, or storage is
     * unmounted, the method returns without writing or throwing.
     */
    public void writeExternal(String filename, String content, String directory, Boolean append) throws IOException {
        String path = externalPath(directory, filename);
        if (null != path) {
            String dirPath = externalPath(directory, "");
            if (null != dirPath) {
                File dir = new File(dirPath);
                if (!dir.exists() && !dir.mkdir()) {
                    return;
                }
            } else {
                return;
            }
            FileOutputStream fos = new FileOutputStream(path, append);
            fos.write(content.getBytes());
            fos.close();
        }
    }

    public String readExternal(String filename) throws IOException {
        return readExternal(DEFAULT_STORAGE_DIRECTORY, filename);
    }

    public String readExternal(String directory, String filename) throws IOException {
        String path = externalPath(directory, filename);
        if (null == path) {
            return "";
        }
        if (fileNotExists(path)) {
            return "";
        }
        byte[] buff = new byte[1024];
        int len;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(path);
        while ((len = fis.read(buff)) > 0) {
            content.write(buff, 0, len);
        }
        fis.close();
        return content.toString();
    }

    private String internalPath(Context context, String filename) {
        return context.getFilesDir().getAbsolutePath() + File.separator + filename;
    }

    /**
     * Writes through a FileOutputStream on the absolute internal path, replacing existing content,
     * and returns true when the write completes; I/O failures surface as IOException.
     */
    public boolean writeInternal(Context context, String filename, String content) throws IOException {
        String path = internalPath(context, filename);
        if (!path.equals("")) {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(content.getBytes());
            fos.close();
            return true;
        }
        return false;
    }

    public String readInternal(Context context, String filename) throws IOException {
        String path = internalPath(context, filename);
        if (path.equals("")) {
            return "";
        }
        if (fileNotExists(path)) {
            return "";
        }
        byte[] buff = new byte[1024];
        int len;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(path);
        while ((len = fis.read(buff)) > 0) {
            content.write(buff, 0, len);
        }
        fis.close();
        return content.toString();
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to external storage.
     * If the app does not has permission then the user will be prompted to grant permissions.
     * @param activity Activity
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        return verifyStoragePermissions(activity, true);
    }

    /**
     * With isRequestPermission false it only reports whether WRITE_EXTERNAL_STORAGE is granted.
     * With true and the permission missing, it requests both read and write permissions under
     * request code 1 and returns false at once, since the user's answer arrives later through the
     * activity's permission callback.
     */
    public static boolean verifyStoragePermissions(Activity activity , boolean isRequestPermission) {
        try {
            // Check if we have write permission
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED && isRequestPermission) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
                return false;
            } else {
                return permission == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex){
            // Any exception from the check is printed and reported as not granted.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes depth first and stops at the first child that cannot be removed; deletions already
     * made are not undone. Null, or a path that is neither a directory nor a file, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            // list returns null on an I/O error, which is reported as failure before anything is
            // deleted.
            if (children == null) return false;
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) return false;
            }
        } else if (dir == null || !dir.isFile()) {
            return false;
        }
        // Reached for a plain file, or for a directory whose children were all removed; a
        // directory must be empty before it can be deleted.
        return dir.delete();
    }
}
