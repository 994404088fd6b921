/*
 * Static helpers that build and show AlertDialogs with fixed Korean button labels, taking the
 * title and message either as resource IDs or as text. Three variants offer only a confirm button
 * wired to the caller's listener; one of those also sets an icon, and the text variant cannot be
 * dismissed with back. The last variant adds a cancel button and remains cancelable.
 */
package com.obdenix.usercontorl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QUserAlert 
{
	private static final String POSITIVE_BUTTON_TEXT = "확인";
	private static final String NEGATIVE_BUTTON_TEXT = "취소";
	
	/**
	 * Cannot be instantiated; every member is static.
	 */
	private QUserAlert() 
	{
	}

	public static void showAlert(final Context context, final int title, final int message, DialogInterface.OnClickListener listener) 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(POSITIVE_BUTTON_TEXT, listener);

		builder.create().show();
	}
	
	/**
	 * Non-cancelable, so the dialog closes only through its single button.
	 */
	public static void showAlert(final Context context, final CharSequence title, final CharSequence message, DialogInterface.OnClickListener listener) 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(POSITIVE_BUTTON_TEXT, listener)
			.setCancelable(false);
		builder.create().show();
	}
	
	public static void showAlert(final Context context, final int title, final int message, final int icon,
		DialogInterface.OnClickListener listener) 
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setIcon(icon)
			.setPositiveButton(POSITIVE_BUTTON_TEXT, listener);

		builder.create().show();
	}
	
	/**
	 *  확인/취소 버튼이 있는 알림
	 */
	public static void showAlert(final Context context, final CharSequence title, final CharSequence message, 
			DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener negativeButtonListener) 
	{
		
		// Because cancelable is true, back also dismisses the dialog, and it does so without
		// calling either button listener.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(POSITIVE_BUTTON_TEXT, positiveButtonListener)
		.setNegativeButton(NEGATIVE_BUTTON_TEXT, negativeButtonListener)
		.setCancelable(true)
		.create()
		.show();
	}
}
