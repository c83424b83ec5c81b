package com.brirarex.martyrimambouti.models.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One side menu entry: its label, normal and selected icons, and the class it opens with its
 * arguments. The fragment made for it is kept here so it is built only once.
 */
public class MenuItem {
	private String _label;
	private int _drawableId;
	private int _drawableIdSelected;
	private Class _class;
	private Bundle _args;
	private Fragment _fragment;

	public MenuItem(String label, int drawableId, int drawableIdSelected, Class cl, Bundle args) {
		this._label = label;
		this._drawableId = drawableId;
		this._drawableIdSelected = drawableIdSelected;
		this._class = cl;
		this._args = args;
	}

	public String get_label() {
		return _label;
	}
	public int get_drawableId() {
		return _drawableId;
	}
	public int get_drawableIdSelected() {
		return _drawableIdSelected;
	}
	public Class get_class() {
		return _class;
	}
	public Bundle get_args() {
		return _args;
	}
	public Fragment get_fragment() {
		return _fragment;
	}
	public void set_fragment(Fragment fragment) {
		this._fragment = fragment;
	}
}
