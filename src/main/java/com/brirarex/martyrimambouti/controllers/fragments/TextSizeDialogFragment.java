package com.brirarex.martyrimambouti.controllers.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.brirarex.martyrimambouti.others.interfaces.TextSizeChangedInterface;
import com.brirarex.martyrimambouti.utils.ArabicUtil;

/**
 * Lets the user pick the default font size of the text WebViews. The size is kept in the static
 * sTextSize, which the text screens read when they build their WebViews, so the listener's
 * onDismiss is where a screen rebuilds its content.
 */
public class TextSizeDialogFragment extends DialogFragment {

	/**
	 * Default font size, in points, of the text and CV WebViews; the same as WebView's own default.
	 */
	public static int sTextSize = 16;

	private static final int[] TEXT_SIZES = {12, 16, 20, 24};
	private static final String[] TEXT_SIZES_NAMES = {"صغير", "متوسط", "كبير", "كبير جدا"};

	private TextSizeChangedInterface mTextSizeChangedListener;

	public void setOnTextSizeChangedListener(TextSizeChangedInterface listener) {
		mTextSizeChangedListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] names = new String[TEXT_SIZES_NAMES.length];
		int checkedItem = -1;
		for (int i = 0; i < TEXT_SIZES.length; i++) {
			names[i] = ArabicUtil.Convert(TEXT_SIZES_NAMES[i]);
			if (TEXT_SIZES[i] == sTextSize) {
				checkedItem = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ArabicUtil.Convert("حجم الخط"));
		builder.setSingleChoiceItems(names, checkedItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The size is stored before the listener hears of it, and the dialog is closed
				// at once, so onDismiss follows with the new size already in place.
				sTextSize = TEXT_SIZES[which];
				if (mTextSizeChangedListener != null) {
					mTextSizeChangedListener.onTextSizeChanged(sTextSize);
				}
				dismiss();
			}
		});
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mTextSizeChangedListener != null) {
			mTextSizeChangedListener.onCancel();
		}
	}

	/**
	 * Also runs after a cancel, since a cancelled dialog is dismissed too.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is not kept when the system recreates the fragment, so it may be null.
		if (mTextSizeChangedListener != null) {
			mTextSizeChangedListener.onDismiss();
		}
	}
}
