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
import com.brirarex.martyrimambouti.controllers.tasks.server.GetTextsBySectionWithoutContentTask;
import com.brirarex.martyrimambouti.controllers.view_adapters.TextsAdapter;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutor;
import com.brirarex.martyrimambouti.others.interfaces.TaskExecutorCallback;
import com.brirarex.martyrimambouti.others.interfaces.TaskResult;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

/**
 * Lists the texts of the section chosen by the stored section index, loading them (without their
 * content) through a task executor and filling the list when it finishes.
 */
public class TextsActivity extends ActionBarActivity implements TaskExecutorCallback 
{
	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";
	
	TextView vSectionName;
	TextView vSectionCountChilds;
	TextView vSectionDesc;
	ListView vListView;
	WebImageView vSectionImage;

	TaskExecutor mTaskExecutor;
	
	GetTextsBySectionWithoutContentTask mGetTextsBySectionTask;
	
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
		
		// Below API 11 the support action bar supplies the up button and title; newer versions use
		// the native action bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_texts))); 
		}
		else
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		vSectionName = (TextView)findViewById(R.id.serie_name); 
		vSectionCountChilds = (TextView)findViewById(R.id.serie_count_childs); 
		vListView = (ListView)findViewById(R.id.list_view);
		vSectionImage =(WebImageView) findViewById(R.id.serie_image);

		vSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		
		int sectionIndex = TempVariableManager.getInstance().mSelectedTextSectionIndex;
		
		// The index must still point into the cached section list, or this lookup throws.
		TextSection section = DataManager.getInstance().getTextSections().get(sectionIndex);
		
		vSectionName.setText(ArabicUtil.Convert(section.getText_section_name()));

		mTaskExecutor = new TaskExecutor(this, this);
		mGetTextsBySectionTask = new GetTextsBySectionWithoutContentTask(section.getText_section_id());
		// The list, its click handler and the count are filled only in onExecutorFinished.
		mTaskExecutor.addTask(mGetTextsBySectionTask);
		mTaskExecutor.execute();

		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		// The banner fills the screen width at a 3.1 : 1 ratio; a 1080 px wide screen gives a
		// height of 348 px.
		int reqHeight = (int) (((float) reqWidth) / (3.1f));
		
		vSectionImage.setLoadingDrawable(R.drawable.def_banner);
		vSectionImage.getLayoutParams().width = reqWidth;
		vSectionImage.getLayoutParams().height = reqHeight;
		vSectionImage.setImageUrl(ResourcesManager.getSuitableImageUrl(section.getText_section_image()), reqWidth, reqHeight);

		// A text section has no description, so the description view is hidden.
		vSectionDesc = (TextView)findViewById(R.id.item_serie_desc);
		vSectionDesc.setVisibility(View.GONE);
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
		// Only a launch flagged as normal goes back along the existing stack; any other launch
		// opens the main screen on the text sections.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT))
		{
			Utils.sharedOnOptionsItemSelected(this, item, true, null);
		}
		else
		{
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(MainActivity.EXTRA_OPEN_CUSTOM_CONTENT_TAB, ContentGenericType.TEXT.getValue());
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

	public void onExecutorProgress(TaskExecutor taskExecutor, TaskResult result) 
	{
	}

	public void onExecutorError(TaskResult result) 
	{
	}

	/**
	 * Runs once the executor has finished; the fetched texts are stored in the shared data cache
	 * before the list shows them, so the text screen opened from a row finds the same item by
	 * index.
	 */
	public void onExecutorFinished() 
	{	
		DataManager.getInstance().setTexts(mGetTextsBySectionTask.getTexts());
		
		TextsAdapter adapter = new TextsAdapter(this, mGetTextsBySectionTask.getTexts());
		adapter.setOptionsType(OptionsType.ShareFavDownload);
		vListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		vListView.refreshDrawableState();
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{				
				// TextActivity takes the text from the cached list by this index and fetches its
				// content by id.
				TempVariableManager.getInstance().mSelectedTextIndex = position;
				
				Intent intent = new Intent(TextsActivity.this, TextActivity.class);
				intent.putExtra(TextActivity.EXTRA_IS_NORMAL_INTENT, true);
				
				startActivity(intent);
			}			
		});
		
		vSectionCountChilds.setTypeface(ResourcesManager.getInstance().mTitleFont);
		// An empty result shows the label with no number, not a zero.
		if (mGetTextsBySectionTask.getTexts() != null && mGetTextsBySectionTask.getTexts().size() > 0)
			vSectionCountChilds.setText(ArabicUtil.Convert(mGetTextsBySectionTask.getTexts().size() + " كتابة "));
		else
			vSectionCountChilds.setText(ArabicUtil.Convert(" كتابة "));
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
	    
	    // The root view's drawables are detached and its children removed so the destroyed
	    // activity is not kept alive through drawable callbacks.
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
