/*
 * Shows one audio series: its name, a banner sized from the screen width, an optional description,
 * and a list of its audios. The series is found through the section and series indices in
 * TempVariableManager. Its id drives a GetAudiosBySerieTask run by a TaskExecutor, with this
 * activity as the callback. Only onExecutorFinished acts on the result: it stores the audios in
 * DataManager, fills the list and sets the count label. Tapping a row writes its position to
 * TempVariableManager.mSelectedAudioIndex before AudioActivity is opened.
 */
package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.tasks.server.GetAudiosBySerieTask;
import com.brirarex.martyrimambouti.controllers.view_adapters.AudiosAdapter;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

public class AudiosActivity extends ActionBarActivity implements TaskExecutorCallback 
{
	/**
	 * Boolean extra; when true, the up/home action goes to the shared handler with no intent,
	 * instead of with one for AudioSeriesActivity.
	 */
	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";
	
	TextView vSerieName;
	TextView vSerieCountChilds;
	TextView vAudioSerieDesc;
	ListView vListView;
	WebImageView vSerieImage;

	TaskExecutor mTaskExecutor;
	
	/**
	 * Kept as a field so onExecutorFinished can read the audios this task collected.
	 */
	GetAudiosBySerieTask mGetAudiosBySerieTask;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.activity_items);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_audios))); 
		}
		else
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		vSerieName = (TextView)findViewById(R.id.serie_name); 
		vSerieCountChilds = (TextView)findViewById(R.id.serie_count_childs); 
		vListView = (ListView)findViewById(R.id.list_view);
		vSerieImage =(WebImageView) findViewById(R.id.serie_image);

		vSerieName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		
		// The section index selects which list of series DataManager returns, and the series index
		// selects the entry within that list.
		int parentIndex = TempVariableManager.getInstance().mSelectedAudioSectionIndex;
		int serieIndex = TempVariableManager.getInstance().mSelectedAudioSerieIndex;
		
		AudioSerie serie = DataManager.getInstance().getAudioSeries(parentIndex).get(serieIndex);
		
		vSerieName.setText(ArabicUtil.Convert(serie.getAudio_serie_name()));

		// The list stays empty after onCreate and is filled only in onExecutorFinished from this
		// task's result.
		mTaskExecutor = new TaskExecutor(this, this);
		mGetAudiosBySerieTask = new GetAudiosBySerieTask(serie.getAudio_serie_id());
		mTaskExecutor.addTask(mGetAudiosBySerieTask);
		mTaskExecutor.execute();

		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		// The banner keeps a 3.1:1 ratio across the full screen width: a 1080-pixel-wide screen
		// gives 1080 / 3.1 = 348.39, truncated to 348 pixels high. The same size is written to the
		// layout params and passed to setImageUrl.
		int reqHeight = (int) (((float) reqWidth) / (3.1f));
		
		// def_banner is shown while the remote image loads.
		vSerieImage.setLoadingDrawable(R.drawable.def_banner);
		vSerieImage.getLayoutParams().width = reqWidth;
		vSerieImage.getLayoutParams().height = reqHeight;
		vSerieImage.setImageUrl(ResourcesManager.getSuitableImageUrl(serie.getAudio_serie_image()), reqWidth, reqHeight);

		
		vAudioSerieDesc = (TextView)findViewById(R.id.item_serie_desc);
		// A missing (the server may leave it out) or empty description hides the view instead of
		// leaving a blank gap.
		if (serie.getAudio_serie_desc() != null && serie.getAudio_serie_desc().length() > 0)
		{
			vAudioSerieDesc.setText(ArabicUtil.Convert(serie.getAudio_serie_desc()));
			vAudioSerieDesc.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
		}
		else
		{
			vAudioSerieDesc.setVisibility(View.GONE);
		}
		
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{		
		Utils.sharedOnCreateOptionsMenu(this, menu);
		
		// Return true to display menu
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
		// Without the normal-intent extra, the up/home action is given an AudioSeriesActivity
		// intent with false; a missing Bundle also takes this branch.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT))
		{
			Utils.sharedOnOptionsItemSelected(this, item, true, null);
		}
		else
		{
			Intent intent = new Intent(this, AudioSeriesActivity.class);
			Utils.sharedOnOptionsItemSelected(this, item, false, intent);
		}
		
		return super.onOptionsItemSelected(item);
	}
	

	// ////////////////////////////////////////////////
	// TaskExecutorCallback method(s)
	// ////////////////////////////////////////////////
	
	public void onTaskFinished(TaskExecutor taskExecutor, TaskResult result) 
	{
	}

	/**
	 * These callbacks do nothing; the activity reacts only through onExecutorFinished.
	 */
	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult result) 
	{
	}

	public void onExecutorError(TaskResult result) 
	{
	}

	public void onExecutorFinished() 
	{	
		// The same list goes to DataManager and to the adapter, so a row's position in the list
		// view matches its index in DataManager's audio list. The click handler below relies on
		// this when it stores the clicked position.
		DataManager.getInstance().setAudios(mGetAudiosBySerieTask.getAudios());
		
		AudiosAdapter adapter = new AudiosAdapter(this, mGetAudiosBySerieTask.getAudios());
		adapter.setOptionsType(OptionsType.ShareFavDownload);
		vListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		vListView.refreshDrawableState();
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{				
				// The index is written before startActivity, so it is already set when
				// AudioActivity is launched.
				TempVariableManager.getInstance().mSelectedAudioIndex = position;
				
				Intent intent = new Intent(AudiosActivity.this, AudioActivity.class);
				intent.putExtra(AudioActivity.EXTRA_IS_NORMAL_INTENT, true);
				
				startActivity(intent);
			}			
		});
		
		vSerieCountChilds.setTypeface(ResourcesManager.getInstance().mTitleFont);
		// A non-empty result shows the count followed by the fixed label; a null or empty result
		// shows the label alone, with no number.
		if (mGetAudiosBySerieTask.getAudios() != null && mGetAudiosBySerieTask.getAudios().size() > 0)
			vSerieCountChilds.setText(ArabicUtil.Convert(mGetAudiosBySerieTask.getAudios().size() + " مقطع صوتي "));
		else
			vSerieCountChilds.setText(ArabicUtil.Convert(" مقطع صوتي "));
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
	protected void onStop() 
	{
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	    
	    // Walks the layout from the root view to drop drawable callbacks and detach children, then
	    // requests a garbage collection.
	    unbindDrawables(findViewById(R.id.root));
	    System.gc();
	}
	
	// Releases drawable callbacks and child views recursively to free memory
	private void unbindDrawables(View view) 
	{
	    if (view.getBackground() != null) 
	    {
	    	view.getBackground().setCallback(null);
	    }
	    
	    try 
	    {
	    	if (view instanceof ViewGroup) 
	    	{
	    		// Children are unbound before removeAllViews detaches them; any exception from the
	    		// traversal is ignored.
	    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	    		{
	    			unbindDrawables(((ViewGroup) view).getChildAt(i));
	    		}
	    		
	    		((ViewGroup) view).removeAllViews();
	    	}
		}
	    catch (Exception e) 
	    {
		}
	}
}
