package com.brirarex.martyrimambouti.controllers.activites;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.fragments.SettingsPreferenceFragment;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.Utils;

/**
 * Settings screen: hosts the preference fragment and keeps a Google client connected while shown,
 * so the fragment's sign-out can revoke a Google sign-in; with no Google sign-in the client stays
 * unconnected and the fragment signs out of Facebook.
 */
public class SettingsActivity extends ActionBarActivity
{
	public GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.settings)));

		// Built before the fragment is added: the fragment takes the client in its onCreate.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Plus.API)
				.build();

		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsPreferenceFragment())
				.commit();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (Utils.sharedOnKeyUp(this, keyCode, event))
			return true;
		else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Utils.sharedOnOptionsItemSelected(this, item, true, null);

		return super.onOptionsItemSelected(item);
	}

	// //////////////////////////////////////////////////////////
	// Activity Life Cycle
	// //////////////////////////////////////////////////////////

	@Override
	protected void onStart()
	{
		super.onStart();

		mGoogleApiClient.connect();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		mGoogleApiClient.disconnect();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
}
