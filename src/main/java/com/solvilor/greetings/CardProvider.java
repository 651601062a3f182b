package com.solvilor.greetings;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Hands the card that Main writes to tmp.jpg to the app that the user sends it with, read-only and
 * only through the URI that the send intent grants, so the file itself stays private.
 */
public class CardProvider extends ContentProvider {

	public boolean onCreate() {
		return true;
	}

	// Whatever the path, only tmp.jpg in the app's files folder is opened.
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File f = getContext().getFileStreamPath("tmp.jpg");
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
