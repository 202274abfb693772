/*
 * Serves the app's bundled assets through a content provider. The URI path, minus its leading
 * slash, names the asset. openAssetFile and openTypedAssetFile return a descriptor for that asset,
 * and query returns one metadata row for it. Every one of these goes through the AssetManager that
 * onCreate stores, so they depend on onCreate having run. Insert, update and delete change
 * nothing.
 */
package com.mivorio.dev683420.app748765;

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
         * Formats the unable_to_open_file string resource with the URI, reading it through the
         * application singleton.
         */
        private static String getOpenErrorMessage(Uri uri) {
            return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
        }

        /**
         * Set once in onCreate, then read by both open methods and by query.
         */
        private AssetManager assetManager;

        @Override
        public boolean onCreate() {
            assetManager = getContext().getAssets();
            return true;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // Drops the leading slash, so a path of "/img/a.jpg" becomes the asset name
            // "img/a.jpg".
            String name = uri.getPath().substring(1);
            if (name == null) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
            try {
                // An IOException from openFd, such as for an asset that is not present, reaches
                // the caller as a FileNotFoundException carrying the formatted message.
                return assetManager.openFd(name);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // No plain file descriptor is offered; asset access goes through openAssetFile.
            return null;
        }

        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
                throws FileNotFoundException {
            // Uses the same lookup as openAssetFile; mimeTypeFilter and opts are not consulted.
            String name = uri.getPath().substring(1);
            if (name == null) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
            try {
                return assetManager.openFd(name);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type, whatever the asset holds.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Stays 0 when the asset cannot be opened, because the IOExceptions below are
            // swallowed and query still returns a row.
            long size = 0;
            String name = uri.getPath().substring(1);
            if (name != null) {
                try {
                    AssetFileDescriptor afd = assetManager.openFd(name);
                    if (afd != null) {
                        size = afd.getLength();
                        try {
                            // The descriptor is opened only to read its length, so it is closed
                            // straight away.
                            afd.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (IOException e) {
                }
            }

            // The size column is only reported when a non-zero length is known.
            String[] columns = (size == 0L) ? new String[]{"_display_name",
                    "mime_type", "_data"} : new String[]{
                    "_display_name", "_size", "mime_type",
                    "_data"};
            MatrixCursor cursor = new MatrixCursor(columns);
            // The values follow the column order above. The last path segment is used as both the
            // display name and _data, so "/img/a.jpg" gives "a.jpg" for each.
            Object[] values = (size == 0L) ? new Object[]{uri.getLastPathSegment(),
                    "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(),
                    size, "image/jpeg", uri.getLastPathSegment()};
            cursor.addRow(values);
            // The cursor always holds exactly one row; projection, selection and sortOrder are
            // ignored.
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
