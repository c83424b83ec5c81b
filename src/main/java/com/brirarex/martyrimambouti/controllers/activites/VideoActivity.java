package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v2.GetVideoCommentsTask;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v2.GetYouTubeAccountPhotoTask;
import com.brirarex.martyrimambouti.controllers.view_adapters.CommentsAdapter;
import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.models.youtube.Comment;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.ArrayList;

/**
 * Details of the video picked in TempVariableManager: image, name, description, a play button that
 * hands the video to YouTube, the options popup and the video's comments with their authors' photos.
 */
public class VideoActivity extends ActionBarActivity implements TaskExecutorCallback {

	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";

	WebImageView vVideoImage;
	TextView vVideoName;
	TextView vVideoDesc;
	ImageButton vPlay;
	ImageButton vOptions;
	ListView vCommentsList;

	Video mVideo;

	ArrayList<Comment> mComments = new ArrayList<Comment>();
	CommentsAdapter mCommentsAdapter;

	TaskExecutor mTaskExecutor;
	GetVideoCommentsTask mGetVideoCommentsTask;
	/**
	 * Second run, queued once the comments are in: one photo task per comment author.
	 */
	TaskExecutor mPhotosTaskExecutor;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_video);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_videos)));
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		vVideoImage = (WebImageView) findViewById(R.id.video_image);
		vVideoName = (TextView) findViewById(R.id.video_name);
		vVideoDesc = (TextView) findViewById(R.id.video_desc);
		vPlay = (ImageButton) findViewById(R.id.play);
		vOptions = (ImageButton) findViewById(R.id.settings);
		vCommentsList = (ListView) findViewById(R.id.comments_list);

		// Every starter (the videos list, search and my files) stores the list it shows in
		// DataManager and the tapped position here, so the video is taken from that list.
		int videoIndex = TempVariableManager.getInstance().mSelectedVideoIndex;
		mVideo = DataManager.getInstance().getVideos().get(videoIndex);

		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		// Same 1.55:1 banner as the audio screen; 1080 px wide gives 697 px high.
		int reqHeight = (int) Math.ceil(((float) reqWidth / (float) 1.55));
		vVideoImage.setLoadingDrawable(R.drawable.def_file_banner);
		vVideoImage.getLayoutParams().height = reqHeight;
		// The YouTube thumbnail URL is used as is, as the videos list does.
		vVideoImage.setImageUrl(mVideo.getVideo_image(), reqWidth, reqHeight);

		vVideoName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		vVideoName.setText(ArabicUtil.Convert(mVideo.getVideo_name()));

		// A video without a description hides the view so it takes no space.
		if (mVideo.getVideo_description() != null && mVideo.getVideo_description().length() > 0) {
			vVideoDesc.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
			vVideoDesc.setText(ArabicUtil.Convert(mVideo.getVideo_description()));
		} else {
			vVideoDesc.setVisibility(View.GONE);
		}

		vPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getVideo_url() holds the YouTube video id; the watch page is left to the
				// YouTube app or the browser.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + mVideo.getVideo_url()));
				startActivity(intent);
			}
		});

		vOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(VideoActivity.this, v);
				// The download item is offered only when the serie has a server link for this
				// video.
				popup = UiManager.getInstance().initOptionsMenuForVideo(popup, OptionsType.ShareFavDownload, mVideo.getFullDownloadUrl());
				popup.show();
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Ids as set by UiManager.initOptionsMenuForVideo.
						switch (item.getItemId()) {
							case UiManager.CONTEXT_MENU_SHARE: // share
								Utils.shareVideo(VideoActivity.this, mVideo);
								break;
							case UiManager.CONTEXT_MENU_FAV: // add to favourites
								UserPereferencesManager.addVideoToFav(mVideo, false);
								Toast.makeText(VideoActivity.this, MyApp.getContext().getResources().getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
								break;
							case UiManager.CONTEXT_MENU_DOWNLOAD: // download
								Utils.downloadFile(VideoActivity.this, mVideo);
								break;
							default:
								break;
						}
						return false;
					}
				});
			}
		});

		mCommentsAdapter = new CommentsAdapter(this, mComments);
		vCommentsList.setAdapter(mCommentsAdapter);

		mTaskExecutor = new TaskExecutor(this, this);
		mGetVideoCommentsTask = new GetVideoCommentsTask(mVideo.getVideo_url());
		mTaskExecutor.addTask(mGetVideoCommentsTask);
		mTaskExecutor.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Utils.sharedOnCreateOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Without the normal-launch flag, up navigation falls back to an intent that opens the
		// videos screen.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT)) {
			Utils.sharedOnOptionsItemSelected(this, item, true, null);
		} else {
			Intent intent = new Intent(this, VideosActivity.class);
			Utils.sharedOnOptionsItemSelected(this, item, false, intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (Utils.sharedOnKeyUp(this, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// ////////////////////////////////////////////////
	// TaskExecutorCallback method(s)
	// ////////////////////////////////////////////////

	@Override
	public void onTaskFinished(TaskExecutor taskExecutor, TaskResult taskResult) {
		// Runs off the UI thread: only the model is touched here, the list is refreshed in
		// onExecutorProgress.
		if (taskResult.getOwner() instanceof GetYouTubeAccountPhotoTask && taskResult.getResult()) {
			GetYouTubeAccountPhotoTask photoTask = (GetYouTubeAccountPhotoTask) taskResult.getOwner();
			((Comment) photoTask.getTag()).setAuthor(photoTask.getYouTubeAccount());
		}
	}

	@Override
	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult taskResult) {
		if (taskResult.getOwner() instanceof GetYouTubeAccountPhotoTask) {
			mCommentsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onExecutorError(TaskResult taskResult) {
	}

	@Override
	public void onExecutorFinished() {
		// Called for both runs; only the end of the comments run fills the list and starts the
		// photos run.
		if (mPhotosTaskExecutor != null) {
			return;
		}
		mComments.addAll(mGetVideoCommentsTask.getComments());
		mCommentsAdapter.notifyDataSetChanged();

		// The photos come in the background, without a progress dialog; each comment is
		// carried in its task's tag so the photo lands on the right author.
		mPhotosTaskExecutor = new TaskExecutor(this, this);
		mPhotosTaskExecutor.setShowDialog(false);
		for (int i = 0; i < mComments.size(); i++) {
			if (mComments.get(i).getAuthorId() != null) {
				GetYouTubeAccountPhotoTask photoTask = new GetYouTubeAccountPhotoTask(mComments.get(i).getAuthorId());
				photoTask.setTag(mComments.get(i));
				mPhotosTaskExecutor.addTask(photoTask);
			}
		}
		mPhotosTaskExecutor.execute();
	}

	// //////////////////////////////////////////////////////////
	// Activity Life Cycle
	// //////////////////////////////////////////////////////////

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.root));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					unbindDrawables(((ViewGroup) view).getChildAt(i));

				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}
}
