// Stand-in for the support library's FileProvider (not served by any registry): shares the app's own
// files as content://<authority>/root/<absolute path> and opens them for the receiving app.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Shares any file under the app's files, cache, external files or external cache folder without
 * reading any path config, and puts "/root" plus the absolute path in the Uri; the support
 * library's FileProvider shares only the roots listed in its XML meta-data and names them by their
 * configured name.
 */
public class FileProvider extends ContentProvider {

    private static final String ROOT = "/root";

    /** content:// Uri for a file in the app's own storage; IllegalArgumentException for any other file. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        if (!isShareable(context, path)) {
            throw new IllegalArgumentException("Not in the app's storage: " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority).path(ROOT + path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileFor(uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        }
        if (ext.equals("png")) {
            return "image/png";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file = fileFor(uri);
        // Requested columns other than display name and size stay in this cursor with null values,
        // whereas the support library drops them.
        String[] cols = projection != null ? projection
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(cols[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(cols[i])) {
                row[i] = file.length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileFor(uri).delete() ? 1 : 0;
    }

    /** Maps a Uri made by getUriForFile back to its file (only files in the app's storage). */
    private File fileFor(Uri uri) {
        String path = uri.getPath();
        if (path == null || !path.startsWith(ROOT + "/")) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        File file = new File(path.substring(ROOT.length()));
        String real = canonical(file);
        if (!isShareable(getContext(), real)) {
            throw new SecurityException("Not in the app's storage: " + uri);
        }
        return new File(real);
    }

    private static boolean isShareable(Context context, String path) {
        File[] roots = {
                context.getFilesDir(), context.getCacheDir(),
                context.getExternalFilesDir(null), context.getExternalCacheDir()
        };
        for (File root : roots) {
            if (root == null) {
                continue;
            }
            String r = canonical(root);
            if (path.equals(r) || path.startsWith(r + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
