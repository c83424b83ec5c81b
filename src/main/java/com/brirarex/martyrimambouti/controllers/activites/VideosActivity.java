/*
 * Shows one video series, chosen by the section and series indices held in TempVariableManager,
 * with its banner, name, optional description and a list of its videos. If the series is flagged
 * as a list, a GetVideosTask is queued on a TaskExecutor. onTaskFinished copies the task's videos
 * into DataManager, and onExecutorFinished numbers them, tags them with the series id and binds
 * them to the ListView. Tapping a row stores its position in the shared state and opens
 * VideoActivity. If the series is not a list, a toast is shown and the list stays unbound.
 */
package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.tasks.youtube.v3.GetVideosTask;
import com.brirarex.martyrimambouti.controllers.view_adapters.VideosAdapter;
import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.ArrayList;

public class VideosActivity extends ActionBarActivity implements
		TaskExecutorCallback {


	/**
	 * Calls back into this activity through the TaskExecutorCallback methods below.
	 */
	TaskExecutor mTaskExecutor;

	String mNextPageToken = "";
	int startIndex = 1;

	ListView vListView;

	/**
	 * Resolved once in onCreate and reused to tag the loaded videos.
	 */
	VideoSerie mVideoSerie;

	TextView vSerieName;

	TextView vSerieCountChilds;

	WebImageView vSerieImage;

	TextView vVideoSerieDesc;

	/**
	 * Set to true on the intent that opens VideoActivity. Here it is read back to choose how the
	 * up action navigates.
	 */
	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";
	GetVideosTask mGetVideosTask;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_items);
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_videos)));
		}else{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}


		vSerieName = (TextView) findViewById(R.id.serie_name);
		vSerieCountChilds = (TextView) findViewById(R.id.serie_count_childs);
		vListView = (ListView) findViewById(R.id.list_view);
		vSerieImage = (WebImageView) findViewById(R.id.serie_image);

		vSerieName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		int sectionIndex = TempVariableManager.getInstance().mSelectedVideoSectionIndex;
		int serieIndex = TempVariableManager.getInstance().mSelectedVideoSerieIndex;

		// Both shared indices must be valid for the DataManager lists, or this lookup throws.
		mVideoSerie = DataManager.getInstance().getVideoSeries(sectionIndex).get(serieIndex);

		vSerieName.setText(ArabicUtil.Convert(mVideoSerie.getVideo_serie_name()));





		// Only this branch loads videos, so only flagged series ever get a list adapter.
		if (mVideoSerie.isVideo_serie_apply_read_list()) {
			// Resetting the shared list means onExecutorFinished never shows another series'
			// videos if the task does not replace the list.
			DataManager.getInstance().setVideos(new ArrayList<Video>());
			mTaskExecutor = new TaskExecutor(this, this);

			Log.e(VideosActivity.class.getSimpleName(), mVideoSerie.getVideo_serie_id()+"_"+mVideoSerie.getVideo_serie_list_url());

			mGetVideosTask = new GetVideosTask("", mVideoSerie.getVideo_serie_list_url(),"YOUR_YOUTUBE_API_KEY");

			DataManager.getInstance().setVideos(new ArrayList<Video>());
			mTaskExecutor.addTask(mGetVideosTask);
			// Results come back through onTaskFinished and then onExecutorFinished.
			mTaskExecutor.execute();



		} else {

			Toast.makeText(this, "Sorry, the videos is not a list", Toast.LENGTH_SHORT).show();
		}

		int expectedCoverWidth = getResources().getDisplayMetrics().widthPixels ;
		// The banner fills the screen width at a 3.1:1 ratio. For example, a width of 1080 gives
		// 1080 / 3.1 = 348.38, truncated to 348.
		int expectedCoverHeight = (int) (((float)expectedCoverWidth/(float)3.1));
		vSerieImage.setLoadingDrawable(R.drawable.def_banner);
		vSerieImage.getLayoutParams().width = expectedCoverWidth;
		vSerieImage.getLayoutParams().height = expectedCoverHeight;
		// The same size is passed to the loader that is applied to the layout params, so the
		// fetched image matches the view.
		vSerieImage.setImageUrl(ResourcesManager.getSuitableImageUrl(mVideoSerie.getVideo_serie_image()) , expectedCoverWidth,expectedCoverHeight);
		vVideoSerieDesc = (TextView)  findViewById(R.id.item_serie_desc);
		// A missing (the server may leave it out) or empty description hides the view so it takes
		// no space.
		if (mVideoSerie.getVideo_serie_desc() != null && mVideoSerie.getVideo_serie_desc().length() >0) {
			vVideoSerieDesc.setText(ArabicUtil.Convert(mVideoSerie.getVideo_serie_desc()));
			vVideoSerieDesc.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
		}else {
			vVideoSerieDesc.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Utils.sharedOnCreateOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT)){
			Utils.sharedOnOptionsItemSelected(this, item,true , null);
		}else{
			// Without the normal-launch flag, the up action goes to the video sections screen
			// instead.
			Intent boomliAlislamIntent = new Intent(this , VideoSeriesActivity.class);
			Utils.sharedOnOptionsItemSelected(this, item, false, boomliAlislamIntent);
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


	@Override
	public void onExecutorFinished() {
		ArrayList<Video> videos = DataManager.getInstance().getVideos();
		// Each video's index is set to its list position, so the position stored on a tap lines up
		// with that index.
		for (int i = 0; i < videos.size(); i++) {
			videos.get(i).setVideoIndex( i);
			videos.get(i).setVideo_serie_id(mVideoSerie.getVideo_serie_id());
		}
		DataManager.getInstance().setVideos(videos);
			VideosAdapter  adapter = new VideosAdapter(this, videos);
			adapter.setOptionsType(OptionsType.ShareFavDownload);
			vListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			vListView.refreshDrawableState();
			vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Shared state carries the choice; the intent itself holds only the
					// normal-launch flag.
					TempVariableManager.getInstance().mSelectedVideoIndex = position;

					Intent intent = new Intent(VideosActivity.this, VideoActivity.class);
					intent.putExtra(EXTRA_IS_NORMAL_INTENT, true);
					startActivity(intent);

				}
			});
			vSerieCountChilds.setTypeface(ResourcesManager.getInstance().mTitleFont);
			// With 12 videos the label reads "12 " followed by the fixed text. An empty list shows
			// only the fixed text, with no count.
			if (videos != null && videos.size() >0) {
				vSerieCountChilds.setText(ArabicUtil.Convert("" + videos.size() + " "+ "مقطع فيديو"));
			}else {
				vSerieCountChilds.setText(ArabicUtil.Convert(" مقطع فيديو "));
			}

	}

	@Override
	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult taskResult) {
	}

	@Override
	public void onTaskFinished(TaskExecutor taskExecutor, TaskResult taskResult) {
		// Only results owned by the video task are copied, replacing the list that onCreate
		// cleared.
		if (taskResult.getOwner() instanceof GetVideosTask) {
			DataManager.getInstance().setVideos(mGetVideosTask.getVideos());
		}
	}

	@Override
	public void onExecutorError(TaskResult taskResult) {
	}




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

	/**
	 * Works depth-first like the sections screen: it detaches each background callback, recurses
	 * into the children, then removes them. Any exception during the traversal is ignored.
	 */
	private void unbindDrawables(View view){
		if(view.getBackground()!=null)
			view.getBackground().setCallback(null);
		try{if(view instanceof ViewGroup)	{
			for(int i=0;i<((ViewGroup)view).getChildCount();i++)
				unbindDrawables(((ViewGroup)view).getChildAt(i));

			((ViewGroup)view).removeAllViews();
		}
		}catch (Exception e) {
		}
	}

}
