/*
 * Shows at most one toast at a time. Each show cancels the previous toast held in the shared
 * static mToast, then creates a new one centered with a y offset of 70.
 */
package com.obdenix.usercontorl;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class QUserToast
{
	protected static Toast mToast;

	/**
	 * Does nothing when no toast is held. Otherwise it cancels the toast and clears the reference.
	 */
	public static void close() 
	{
		if(mToast == null) 
			return;

		mToast.cancel();
		mToast = null;
	}

	public static void showToastUseLayout(Context context, String message) 
	{
		// Defaults to Toast.LENGTH_SHORT.
		showToastUseLayout(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToastUseLayout(Context context, String message, int duration) 
	{
		close();

		mToast = Toast.makeText(context, message, duration);

		mToast.setGravity(Gravity.CENTER, 0, 70);
		mToast.show();

	}

	/**
	 * Delegates to showToastUseLayout.
	 */
	public static void showToast(Context context, String message)
	{
		showToastUseLayout(context, message);
	}

	public static void showToast(Context context, String message, int duration)
	{
		showToastUseLayout(context, message, duration);
	}
}
