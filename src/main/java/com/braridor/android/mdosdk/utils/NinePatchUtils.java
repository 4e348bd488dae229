package com.braridor.android.mdosdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class NinePatchUtils {
	/**
	 * The asset image as a Drawable: a NinePatchDrawable where the image carries a nine-patch
	 * chunk, else a BitmapDrawable. A missing asset throws.
	 */
	public static Drawable decodeDrawableFromAsset(Context context, String assetPath)
			throws IOException {
		// open throws for a missing asset before anything is decoded.
		InputStream in = context.getAssets().open(assetPath);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			// Closed in finally, so a failed decode does not leave the stream open.
			in.close();
		}
		// decodeStream gives null for data it cannot decode, and this call then throws. A chunk is
		// only present for an image packaged as a nine-patch.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect means the drawable adds no content padding.
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
