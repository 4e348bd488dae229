/*
 * Stores and loads the five notice texts in one private preferences file. KEYS fixes both the
 * storage keys and the list positions, so index 0 is notice_title when reading and the first
 * argument when writing.
 */
package com.cyledor.coco_dj;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached notice texts, in this order: notice_title, notice_content, show_input, input_name,
 * submit_button_name. A text never saved reads as the literal "".
 */
public class ShardPerfer {
	private static final String NAME = "coco_notice";
	private static final String[] KEYS = { "notice_title", "notice_content", "show_input",
			"input_name", "submit_button_name" };

	/**
	 * The list is raw-typed, but every element is a String.
	 */
	public static List getShardPerferences(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		List<String> list = new ArrayList<String>();
		for (String key : KEYS) {
			list.add(preferences.getString(key, ""));
		}
		return list;
	}

	/**
	 * texts must hold at least five values in KEYS order. Fewer throws
	 * ArrayIndexOutOfBoundsException before anything is saved, and any extra values are ignored.
	 */
	public static void setShardPerferences(Context context, String... texts) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.edit();
		for (int i = 0; i < KEYS.length; i++) {
			editor.putString(KEYS[i], texts[i]);
		}
		// commit writes synchronously, so the texts are stored before this method returns.
		editor.commit();
	}
}
