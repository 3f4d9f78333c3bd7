// Stand-in for the Google Fonts provider of Google Play services (authority com.google.android.gms.fonts),
// which a device has and this machine can't: it answers FontsContractCompat's query by looking the family
// up among the font files beside this class (copies of Debian's DejaVu fonts, named after the families),
// and openFile opens the file that a row's file id names.
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.FontsContractCompat.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.util.Arrays;

public class FontsProvider extends ContentProvider {
    private File folder;
    private String[] fonts;

    @Override
    public boolean onCreate() {
        try {
            folder = new File(FontsProvider.class.getResource("").toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        fonts = folder.list((dir, name) -> name.endsWith(".ttf"));
        Arrays.sort(fonts);
        return true;
    }

    /** The query text, the family's name, arrives as the selection argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int fileId = Arrays.asList(fonts).indexOf(selectionArgs[0] + ".ttf");
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case Columns.FILE_ID:
                    row[i] = fileId;
                    break;
                case Columns.WEIGHT:
                    row[i] = 400;
                    break;
                case Columns.RESULT_CODE:
                    row[i] = fileId < 0 ? Columns.RESULT_CODE_FONT_NOT_FOUND : Columns.RESULT_CODE_OK;
                    break;
                case Columns.VARIATION_SETTINGS:
                    break;
                default: // _id, the TTC index and italic
                    row[i] = 0;
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File font = new File(folder, fonts[(int) ContentUris.parseId(uri)]);
        return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
