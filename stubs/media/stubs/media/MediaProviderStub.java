// Stand-in for Android's media provider (MediaStore, authority "media"). It is registered by the
// host (the start class and the tests) under Robolectric, not by the app, and is not in the manifest.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Images table of MediaStore kept in an in-memory SQLite database; files live on external storage. */
public class MediaProviderStub extends ContentProvider {

    private static final String TABLE = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has no IS_PENDING or other columns beyond these, unlike the real
                // MediaStore, so a projection, selection or ContentValues naming one fails here
                // (insert then returns null).
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.Images.Media.DATA + " TEXT, "
                        + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
                        + MediaStore.Images.Media.SIZE + " INTEGER, "
                        + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                        + MediaStore.Images.Media.RELATIVE_PATH + " TEXT, "
                        + MediaStore.Images.Media.BUCKET_ID + " INTEGER, "
                        + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " TEXT, "
                        + MediaStore.Images.Media.DATE_ADDED + " INTEGER, "
                        + MediaStore.Images.Media.DATE_MODIFIED + " INTEGER, "
                        + MediaStore.Images.Media.DATE_TAKEN + " INTEGER, "
                        + MediaStore.Images.Media.ORIENTATION + " INTEGER, "
                        + MediaStore.Images.Media.WIDTH + " INTEGER, "
                        + MediaStore.Images.Media.HEIGHT + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** True for content://media/{external,internal,external_primary}/images/media[/id]. */
    private static boolean isImages(Uri uri) {
        List<String> s = uri.getPathSegments();
        return (s.size() == 3 || s.size() == 4)
                && (s.get(0).equals("external") || s.get(0).equals("internal")
                        || s.get(0).equals("external_primary"))
                && s.get(1).equals("images") && s.get(2).equals("media");
    }

    /** Returns the row id of a single-row Uri, -1 for the collection; throws for unknown Uris. */
    private static long rowId(Uri uri) {
        if (!isImages(uri)) {
            throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return uri.getPathSegments().size() == 4 ? ContentUris.parseId(uri) : -1;
    }

    private static String where(long id, String selection) {
        if (id < 0) {
            return selection;
        }
        String byId = MediaStore.Images.Media._ID + " = ?";
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] whereArgs(long id, String[] selectionArgs) {
        if (id < 0) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        args = Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = String.valueOf(id);
        return args;
    }

    private static void putIfAbsent(ContentValues v, String key, Object value) {
        if (v.get(key) == null) {
            v.putObject(key, value);
        }
    }

    /**
     * No permission or ownership check is made on any call here, unlike the real media provider,
     * which limits which rows and files a caller may read or change.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (rowId(uri) >= 0) {
            throw new IllegalArgumentException("Insert needs a collection Uri: " + uri);
        }
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        putIfAbsent(v, MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
        if (v.getAsString(MediaStore.Images.Media.DATA) == null) {
            String name = v.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
            if (name == null) {
                name = System.currentTimeMillis() + ".jpg";
                v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            }
            String rel = (v.getAsString(MediaStore.Images.Media.RELATIVE_PATH) + "/" + name)
                    .replaceAll("/+", "/");
            v.put(MediaStore.Images.Media.DATA,
                    new File(Environment.getExternalStorageDirectory(), rel).getAbsolutePath());
        }
        File file = new File(v.getAsString(MediaStore.Images.Media.DATA));
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
            putIfAbsent(v, MediaStore.Images.Media.BUCKET_ID,
                    parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            putIfAbsent(v, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, parent.getName());
        }
        putIfAbsent(v, MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        long now = System.currentTimeMillis();
        putIfAbsent(v, MediaStore.Images.Media.DATE_ADDED, now / 1000);
        putIfAbsent(v, MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        putIfAbsent(v, MediaStore.Images.Media.DATE_TAKEN, now);
        // SIZE is read only once, at insert time, and WIDTH, HEIGHT and ORIENTATION are never
        // filled. The real MediaStore scans the file after it is written through openFile and
        // updates these columns, but here a row inserted before its bytes are written keeps a null
        // size.
        if (file.exists()) {
            v.put(MediaStore.Images.Media.SIZE, file.length());
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, v);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!isImages(uri)) {
            return null; // other MediaStore tables (thumbnails, files, ...) are not kept here
        }
        long id = rowId(uri);
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, where(id, selection),
                whereArgs(id, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long id = rowId(uri);
        int count = helper.getWritableDatabase().update(TABLE, values, where(id, selection),
                whereArgs(id, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = rowId(uri);
        String where = where(id, selection);
        String[] args = whereArgs(id, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor c = db.query(TABLE, new String[]{MediaStore.Images.Media.DATA}, where, args,
                null, null, null)) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) {
                    new File(path).delete();
                }
            }
        }
        int count = db.delete(TABLE, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        if (!isImages(uri)) {
            return null;
        }
        if (rowId(uri) < 0) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor c = query(uri, new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "image/jpeg";
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isImages(uri) || rowId(uri) < 0) {
            throw new FileNotFoundException("Not a single image Uri: " + uri);
        }
        String path = null;
        try (Cursor c = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No image row for " + uri);
        }
        File file = new File(path);
        int flags = ParcelFileDescriptor.parseMode(mode); // write modes carry MODE_CREATE
        if ((flags & ParcelFileDescriptor.MODE_CREATE) != 0 && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, flags);
    }
}
