package com.brirarex.martyrimambouti.controllers.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.fragments.AudioSectionsFragment;
import com.brirarex.martyrimambouti.controllers.fragments.HomePageFragment;
import com.brirarex.martyrimambouti.controllers.fragments.MenuFragment;
import com.brirarex.martyrimambouti.controllers.fragments.TextSectionsFragment;
import com.brirarex.martyrimambouti.controllers.fragments.VideoSectionsFragment;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.recievers.GcmBroadcastReceiver;
import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookAccountPictureTask;
import com.brirarex.martyrimambouti.controllers.tasks.facebook.GetFacebookPostsTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetAudioSectionsTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetAudioSeriesTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetAudiosBySerieTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetFatwaTypesTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetSlidesTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextSectionsTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextsBySectionWithoutContentTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetVideoSectionsTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetVideoSeriesTask;
import com.brirarex.martyrimambouti.controllers.tasks.server.RegisterDeviceIdTask;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v3.GetVideosTask;
import com.brirarex.martyrimambouti.models.facebook.Feed;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.models.server.GcmMessage;
import com.brirarex.martyrimambouti.models.server.Slide;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.interfaces.Task;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Main screen: loads every content list through one task executor, then shows the home page (or
 * the sections page named by "OpenCustomContentTab") with the side menu beside it.
 */
public class MainActivity extends ActionBarActivity implements TaskExecutorCallback
{
	public static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Holds a ContentGenericType value; the matching sections page opens instead of the home page.
	 */
	public static final String EXTRA_OPEN_CUSTOM_CONTENT_TAB = "OpenCustomContentTab";

	private static MainActivity sActivity;

	private SlidingMenu mSlidingMenu;

	private UiLifecycleHelper mUiLifecycleHelper;

	private TaskExecutor mTaskExecutor;

	private boolean mDeviceRegistrationRequested = false;

	/**
	 * The last main screen created; the menu reaches the sliding menu through it.
	 */
	public static MainActivity getActivity()
	{
		return sActivity;
	}

	public SlidingMenu getSlidingMenu()
	{
		return mSlidingMenu;
	}

	public UiLifecycleHelper getUiLifecycleHelper()
	{
		return mUiLifecycleHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sActivity = this;

		// The session's state changes are followed by the sign-in screen's callback, which keeps
		// the token; the helper here serves the feed's permission request and share dialog.
		mUiLifecycleHelper = new UiLifecycleHelper(this, null);
		mUiLifecycleHelper.onCreate(savedInstanceState);

		// The menu slides in from the right, the side the Arabic menu rows are aligned to.
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setContent(R.layout.activity_main);
		mSlidingMenu.setMenu(R.layout.menu_frame);
		setContentView(mSlidingMenu);

		// The up button opens and closes the side menu on this screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The lists come first, in this order: the per-serie and per-section tasks and the slides'
		// content are queued from onTaskFinished once the lists they need are read.
		mTaskExecutor = new TaskExecutor(this, this);
		mTaskExecutor.addTask(new GetSlidesTask());
		mTaskExecutor.addTask(new GetVideoSectionsTask());
		mTaskExecutor.addTask(new GetVideoSeriesTask());
		mTaskExecutor.addTask(new GetAudioSectionsTask());
		mTaskExecutor.addTask(new GetAudioSeriesTask());
		mTaskExecutor.addTask(new GetTextSectionsTask());
		mTaskExecutor.addTask(new GetFatwaTypesTask());
		// Reads the page feed through an open Facebook session, or the cached feed without one.
		mTaskExecutor.addTask(new GetFacebookPostsTask());
		mTaskExecutor.execute();
	}

	/**
	 * Puts the fragment in the content frame and closes the menu.
	 */
	public void switchContent(Fragment fragment)
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mSlidingMenu.showContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Utils.sharedOnCreateOptionsMenu(this, menu);

		return true;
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
		if (item.getItemId() == android.R.id.home)
		{
			mSlidingMenu.toggle();

			return true;
		}

		Utils.sharedOnOptionsItemSelected(this, item, true, null);

		return super.onOptionsItemSelected(item);
	}

	// ////////////////////////////////////////////////
	// TaskExecutorCallback method(s)
	// ////////////////////////////////////////////////

	/**
	 * Runs on the executor's background thread after each task, failed ones too (their lists are
	 * empty); tasks added to the executor here run in the same pass.
	 */
	public void onTaskFinished(TaskExecutor taskExecutor, TaskResult result)
	{
		Task owner = result.getOwner();

		// The slides' content tasks carry the slide index as their tag.
		if (owner.getTag() instanceof Integer)
		{
			setSlideContent(DataManager.getInstance().getSlides().get((Integer) owner.getTag()), owner);
		}
		else if (owner instanceof GetSlidesTask)
		{
			DataManager.getInstance().setSlides(((GetSlidesTask) owner).getSlides());
		}
		else if (owner instanceof GetVideoSectionsTask)
		{
			DataManager.getInstance().setVideoSections(((GetVideoSectionsTask) owner).getVideoSections());
		}
		else if (owner instanceof GetVideoSeriesTask)
		{
			ArrayList<VideoSerie> videoSeries = ((GetVideoSeriesTask) owner).getVideoSeries();
			DataManager.getInstance().setVideoSeries(videoSeries);

			// Only series marked as a list have a playlist to read.
			for (VideoSerie videoSerie : videoSeries)
			{
				if (videoSerie.isVideo_serie_apply_read_list())
				{
					GetVideosTask getVideosTask = new GetVideosTask("", videoSerie.getVideo_serie_list_url(), "YOUR_YOUTUBE_API_KEY");
					getVideosTask.setTag(videoSerie);
					taskExecutor.addTask(getVideosTask);
				}
			}
		}
		else if (owner instanceof GetVideosTask)
		{
			// The executor has read every page of the playlist before this call.
			VideoSerie videoSerie = (VideoSerie) owner.getTag();
			videoSerie.setVideos(((GetVideosTask) owner).getVideos(), videoSerie.getVideo_serie_id());
		}
		else if (owner instanceof GetAudioSectionsTask)
		{
			DataManager.getInstance().setAudioSections(((GetAudioSectionsTask) owner).getAudioSections());
		}
		else if (owner instanceof GetAudioSeriesTask)
		{
			ArrayList<AudioSerie> audioSeries = ((GetAudioSeriesTask) owner).getAudioSeries();
			DataManager.getInstance().setAudioSeries(audioSeries);

			for (AudioSerie audioSerie : audioSeries)
			{
				GetAudiosBySerieTask getAudiosBySerieTask = new GetAudiosBySerieTask(audioSerie.getAudio_serie_id());
				getAudiosBySerieTask.setTag(audioSerie);
				taskExecutor.addTask(getAudiosBySerieTask);
			}
		}
		else if (owner instanceof GetAudiosBySerieTask)
		{
			((AudioSerie) owner.getTag()).setAudios(((GetAudiosBySerieTask) owner).getAudios());
		}
		else if (owner instanceof GetTextSectionsTask)
		{
			ArrayList<TextSection> textSections = ((GetTextSectionsTask) owner).getTextSections();
			DataManager.getInstance().setTextSections(textSections);

			for (TextSection textSection : textSections)
			{
				GetTextsBySectionWithoutContentTask getTextsTask = new GetTextsBySectionWithoutContentTask(textSection.getText_section_id());
				getTextsTask.setTag(textSection);
				taskExecutor.addTask(getTextsTask);
			}

			// The slides, the series and now the text sections are read, so each slide's content
			// task can find the serie or section it belongs to.
			ArrayList<Slide> slides = DataManager.getInstance().getSlides();
			for (int i = 0; i < slides.size(); i++)
			{
				Task slideContentTask = slides.get(i).getContentTask(i);
				if (slideContentTask != null)
				{
					taskExecutor.addTask(slideContentTask);
				}
			}
		}
		else if (owner instanceof GetTextsBySectionWithoutContentTask)
		{
			((TextSection) owner.getTag()).setTexts(((GetTextsBySectionWithoutContentTask) owner).getTexts());
		}
		else if (owner instanceof GetFatwaTypesTask)
		{
			DataManager.getInstance().setFatwaTypes(((GetFatwaTypesTask) owner).getFatwaTypes());
		}
		else if (owner instanceof GetFacebookPostsTask)
		{
			ArrayList<Feed> feeds = ((GetFacebookPostsTask) owner).getFeeds();
			DataManager.getInstance().setFeeds(feeds);

			// One picture task per account that posted, tagged with the account id.
			ArrayList<String> accountIds = new ArrayList<String>();
			for (Feed feed : feeds)
			{
				if (!accountIds.contains(feed.getFrom().getId()))
				{
					accountIds.add(feed.getFrom().getId());
					GetFacebookAccountPictureTask getPictureTask = new GetFacebookAccountPictureTask(feed.getFrom().getId());
					getPictureTask.setTag(feed.getFrom().getId());
					taskExecutor.addTask(getPictureTask);
				}
			}
		}
		else if (owner instanceof GetFacebookAccountPictureTask)
		{
			for (Feed feed : DataManager.getInstance().getFeeds())
			{
				if (feed.getFrom().getId().equals(owner.getTag()))
				{
					feed.getFrom().setAccountPicture(((GetFacebookAccountPictureTask) owner).getAccountPicture());
				}
			}
		}

		// The registration id comes from a blocking call, so it is asked for here on the
		// executor's thread, once, and sent to the server by a task in the same pass.
		if (!mDeviceRegistrationRequested)
		{
			mDeviceRegistrationRequested = true;
			try
			{
				String registrationId = GoogleCloudMessaging.getInstance(this).register(GcmBroadcastReceiver.SENDER_ID);
				taskExecutor.addTask(new RegisterDeviceIdTask(registrationId));
			}
			catch (IOException e)
			{
				Log.e(TAG, "GCM registration failed: " + e.getMessage());
			}
		}
	}

	/**
	 * A text slide keeps its section's texts, from which its intent picks the text; a video or
	 * audio slide's list goes to its serie.
	 */
	private void setSlideContent(Slide slide, Task contentTask)
	{
		if (contentTask instanceof GetTextsBySectionWithoutContentTask)
		{
			slide.setTexts(((GetTextsBySectionWithoutContentTask) contentTask).getTexts());
		}
		else if (contentTask instanceof GetVideosTask)
		{
			VideoSerie videoSerie = DataManager.getInstance().getVideoSerieById(slide.getContentSerieId());
			videoSerie.setVideos(((GetVideosTask) contentTask).getVideos(), videoSerie.getVideo_serie_id());
		}
		else if (contentTask instanceof GetAudiosBySerieTask)
		{
			DataManager.getInstance().getAudioSerieById(slide.getContentSerieId()).setAudios(((GetAudiosBySerieTask) contentTask).getAudios());
		}
	}

	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult result)
	{
	}

	/**
	 * Shows the failed task's error; without a connection and a cached copy that is the "no
	 * internet" message the task sets.
	 */
	public void onExecutorError(TaskResult result)
	{
		Toast.makeText(this, ArabicUtil.Convert(result.getServerError()), Toast.LENGTH_LONG).show();
	}

	/**
	 * Everything is loaded: the menu and the first page are shown.
	 */
	public void onExecutorFinished()
	{
		Fragment content = null;

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_OPEN_CUSTOM_CONTENT_TAB))
		{
			int contentType = getIntent().getExtras().getInt(EXTRA_OPEN_CUSTOM_CONTENT_TAB);

			if (contentType == ContentGenericType.VIDEO.getValue())
			{
				content = new VideoSectionsFragment();
			}
			else if (contentType == ContentGenericType.AUDIO.getValue())
			{
				content = new AudioSectionsFragment();
			}
			else if (contentType == ContentGenericType.TEXT.getValue())
			{
				content = new TextSectionsFragment();
			}
		}

		if (content == null)
		{
			content = new HomePageFragment();
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment())
				.replace(R.id.content_frame, content)
				.commit();

		// A tapped push notification opens its content; a text picks its text from the section's
		// texts read above.
		GcmMessage gcmMessage = (GcmMessage) getIntent().getSerializableExtra(GcmBroadcastReceiver.EXTRA_GCM_MESSAGE);
		if (gcmMessage != null)
		{
			TextSection textSection = DataManager.getInstance().getTextSectionById(gcmMessage.getContentSectionId());
			if (gcmMessage.getContentGenericType() == ContentGenericType.TEXT && textSection != null)
			{
				gcmMessage.setTexts(textSection.getTexts());
			}
			startActivity(gcmMessage.getContentIntent(this));
		}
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
	protected void onResume()
	{
		super.onResume();
		mUiLifecycleHelper.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the Facebook login, permission and share dialog results to the session.
		mUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mUiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mUiLifecycleHelper.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mUiLifecycleHelper.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mUiLifecycleHelper.onDestroy();
	}
}
