/*
 * Shows the list of future categories passed in through the "list" extra, and hands the adapter's
 * current selection back to the caller when the screen closes. setupList builds the adapter once
 * the list view is bound. finish always puts adapter.getSelected() into the result intent with
 * result code 20, so every way out, including the back key, returns the selection.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.futures.adapter.FutureCategoryAdapter;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 期货品种分类
 */
@EActivity(R.layout.future_category)
public class FutureCategoryActivity extends BaseActivity {

	@ViewById(R.id.pushtime_listview) ListView listView;

	@Extra("list") List<FutureCategory> categories;
	
	private FutureCategoryAdapter adapter;

	/**
	 * Runs after the list view and the categories extra are both bound, because the adapter wraps
	 * that list directly.
	 */
	@AfterViews final void setupList() {
		adapter = new FutureCategoryAdapter(this, categories);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Finishes on the back key's down event (any action other than up), so the result is
			// set before the key is released.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				this.finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// The adapter must already exist here, so setupList has to have run before the screen can
		// close.
		data.putExtra("list", (Serializable) adapter.getSelected());
		setResult(20, data);
		super.finish();
	}

}
