/*
 * Listener for a chosen text size, or for cancelling or dismissing that choice.
 */
package com.brirarex.martyrimambouti.others.interfaces;

public interface TextSizeChangedInterface {
	public void onTextSizeChanged(final int size);

	public void onCancel();

	public void onDismiss();
}
