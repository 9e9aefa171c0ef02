/*
 * Read-only content provider that serves files from the app's assets, mapping a URI path with its
 * leading slash removed to an asset name. Opening returns an AssetFileDescriptor from
 * AssetManager.openFd, and any failure becomes a FileNotFoundException with a localized message.
 * query gives a one-row cursor describing the asset. getType and query report every file as
 * image/jpeg. Insert, update and delete change nothing.
 */
package com.mivorio.dev614544.app686096;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; the open and query methods rely on it being set first.
     */
    private AssetManager assets;

    private static String openFailureMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI through the application context, not
        // this provider's context.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, new Object[]{uri});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
        try {
            // openFd works only for assets stored uncompressed; a compressed asset throws
            // IOException and is reported as not found.
            return this.assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
        try {
            return this.assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, so a failed lookup still returns a row, just
        // without the size.
        long length = 0;
        String[] columns;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = this.assets.openFd(path);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed
                        // straight away.
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }

        }
		// The size column is only reported when the asset length is known.
		if (length==0){
			columns = new String[3];
			columns[0] = "_display_name";
			columns[1] = "mime_type";
			columns[2] = "_data";
		}
		else{
			columns = new String[4];
			columns[0] = "_display_name";
			columns[1] = "_size";
			columns[2] = "mime_type";
			columns[3] = "_data";
		}
		
		
        MatrixCursor matrixCursor = new MatrixCursor(columns);


		if (length==0){
			// Both the display name and the _data column hold only the last path segment, not a
			// full file path.
			matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		}
		else{
			matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg", uri.getLastPathSegment()});
		}
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
