package com.cyledor.coco_dj;

import android.content.Context;

/** Resource ids looked up by name, since this library has no R class of the host app. */
public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		// Gives 0 when no resource of that type and name exists.
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
