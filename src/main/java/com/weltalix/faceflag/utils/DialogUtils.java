/*
 * Shows a long-duration toast with the given text in the given context.
 */
package com.weltalix.faceflag.utils;

import android.content.Context;
import android.widget.Toast;

public final class DialogUtils {

	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
