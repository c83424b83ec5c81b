package com.brirarex.martyrimambouti.controllers.activites;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookAccountPictureTask;
import com.brirarex.martyrimambouti.models.facebook.FacebookUser;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;

/**
 * Launcher screen: sign in with Google or Facebook, or continue without signing in; each way ends
 * on the main screen. The screen stays under the main screen, so the menu's exit comes back here.
 * A Facebook token kept from an earlier sign-in reopens the session at start.
 */
public class SignInActivity extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, TaskExecutorCallback
{
	private static final int RC_SIGN_IN = 0;

	Button vGoogleSignIn;
	Button vFacebookSignIn;
	Button vContinueWithout;

	GoogleApiClient mGoogleApiClient;

	TaskExecutor mTaskExecutor;

	GetFacebookAccountPictureTask mGetFacebookAccountPictureTask;

	/**
	 * Keeps the token of an opened session, so the next start reopens it, and reads the user once
	 * the session is opened.
	 */
	private Session.StatusCallback mFacebookStatusCallback = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			if (state.isOpened())
			{
				UserPereferencesManager.writeString(UserPereferencesManager.FACEBOOK_ACCESS_TOKEN, session.getAccessToken());
			}

			if (state == SessionState.OPENED)
			{
				requestFacebookUser(session);
			}
			else if (state == SessionState.CLOSED_LOGIN_FAILED)
			{
				Toast.makeText(SignInActivity.this, ArabicUtil.Convert(getResources().getString(R.string.sign_in_error)), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign_in);

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.build();

		vGoogleSignIn = (Button) findViewById(R.id.sign_in_google);
		vFacebookSignIn = (Button) findViewById(R.id.sign_in_facebook);
		vContinueWithout = (Button) findViewById(R.id.sign_in_continue_without);

		vGoogleSignIn.setText(ArabicUtil.Convert(getResources().getString(R.string.sign_in_google)));
		vFacebookSignIn.setText(ArabicUtil.Convert(getResources().getString(R.string.sign_in_facebook)));
		vContinueWithout.setText(ArabicUtil.Convert(getResources().getString(R.string.sign_in_continue_without)));

		vGoogleSignIn.setTypeface(ResourcesManager.getInstance().mControlsFont);
		vFacebookSignIn.setTypeface(ResourcesManager.getInstance().mControlsFont);
		vContinueWithout.setTypeface(ResourcesManager.getInstance().mControlsFont);

		vGoogleSignIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!mGoogleApiClient.isConnecting())
				{
					mGoogleApiClient.connect();
				}
			}
		});

		vFacebookSignIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows the Facebook login when no token is cached; the result comes back in
				// onActivityResult.
				Session.openActiveSession(SignInActivity.this, true, mFacebookStatusCallback);
			}
		});

		vContinueWithout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openMainActivity();
			}
		});

		String facebookAccessToken = UserPereferencesManager.readString(UserPereferencesManager.FACEBOOK_ACCESS_TOKEN, "");
		if (facebookAccessToken.length() > 0)
		{
			Session.openActiveSessionWithAccessToken(this,
					AccessToken.createFromExistingAccessToken(facebookAccessToken, null, null, null, null), mFacebookStatusCallback);
		}
	}

	private void openMainActivity()
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Reads the signed-in user, then his picture; the main screen opens after both, or at once when
	 * the user can't be read.
	 */
	private void requestFacebookUser(Session session)
	{
		Request.newMeRequest(session, new Request.GraphUserCallback()
		{
			@Override
			public void onCompleted(GraphUser user, Response response)
			{
				if (user != null)
				{
					FacebookUser facebookUser = new FacebookUser();
					facebookUser.setGraphUser(user);
					DataManager.getInstance().setFacebookUser(facebookUser);

					mTaskExecutor = new TaskExecutor(SignInActivity.this, SignInActivity.this);
					mGetFacebookAccountPictureTask = new GetFacebookAccountPictureTask(user.getId());
					mTaskExecutor.addTask(mGetFacebookAccountPictureTask);
					mTaskExecutor.execute();
				}
				else
				{
					openMainActivity();
				}
			}
		}).executeAsync();
	}

	// ////////////////////////////////////////////////
	// Google sign in
	// ////////////////////////////////////////////////

	public void onConnected(Bundle connectionHint)
	{
		DataManager.getInstance().setGoogleUser(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient));

		openMainActivity();
	}

	public void onConnectionSuspended(int cause)
	{
		mGoogleApiClient.connect();
	}

	/**
	 * With no account chosen yet the failure carries the account choice, which connects the client
	 * again.
	 */
	public void onConnectionFailed(ConnectionResult result)
	{
		if (result.hasResolution())
		{
			try
			{
				result.startResolutionForResult(this, RC_SIGN_IN);
			}
			catch (IntentSender.SendIntentException e)
			{
				mGoogleApiClient.connect();
			}
		}
		else
		{
			Toast.makeText(this, ArabicUtil.Convert(getResources().getString(R.string.sign_in_error)), Toast.LENGTH_SHORT).show();
		}
	}

	// ////////////////////////////////////////////////
	// TaskExecutorCallback method(s)
	// ////////////////////////////////////////////////

	public void onTaskFinished(TaskExecutor taskExecutor, TaskResult result)
	{
	}

	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult result)
	{
	}

	public void onExecutorError(TaskResult result)
	{
	}

	/**
	 * The picture task has run; a read picture goes to the user before the main screen opens.
	 */
	public void onExecutorFinished()
	{
		if (mGetFacebookAccountPictureTask.getAccountPicture() != null)
		{
			DataManager.getInstance().getFacebookUser().setPictureUrl(mGetFacebookAccountPictureTask.getAccountPicture().getUrl());
		}

		openMainActivity();
	}

	// //////////////////////////////////////////////////////////
	// Activity Life Cycle
	// //////////////////////////////////////////////////////////

	@Override
	protected void onStart()
	{
		super.onStart();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the Facebook login result to the session.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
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
