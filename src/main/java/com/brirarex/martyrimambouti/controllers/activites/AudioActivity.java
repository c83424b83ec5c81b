/*
 * Streams one remote audio item, picked earlier through shared selection indexes, with a
 * MediaPlayer, and drives a seek bar, time labels and a play/pause button. onCreate fills the
 * views and reads the selection, then builds the player, the controller and the loading dialog and
 * wires the buttons. The first play press calls playMedia, which sets the data source and prepares
 * it on a background AsyncTask. onPrepared then starts playback and sets the mIsNeedPrepare,
 * mIsPlaying and mIsPlayed flags, so later presses take playMedia's resume branch instead.
 * onDestroy stops and releases the player and unbinds the view tree.
 */
package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.AudioSection;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.others.receivers.NetworkChangeReceiver;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.io.IOException;

public class AudioActivity extends ActionBarActivity implements OnCompletionListener, OnPreparedListener, MediaPlayerControl {

	/**
	 * Intent extra key; when it is present and true, onOptionsItemSelected passes true and no
	 * intent to the shared menu handler instead of building an AudiosActivity intent.
	 */
	public static final String EXTRA_IS_NORMAL_INTENT="IsNormalIntent";


	WebImageView vAudioImage;
	TextView vAudioSectionSerieName;
	TextView vAudioName;
	TextView vAudioCurrentTime;
	TextView vAudioTotalTime;

	private ImageButton vStartButton;
	private ImageButton vNextNextButton;
	private ImageButton vPrevPrevButton;
	private SeekBar vSeekBar;
	private ImageButton	vOptions;
	private MediaPlayer mMediaPlayer;
	private ProgressDialog mDialog;
	private MediaController mMediaController;
	private Audio mAudio;
	/**
	 * Stays true until onPrepared runs; playAudio sets it back to true so the next playMedia call
	 * loads and prepares the source again.
	 */
	private boolean mIsNeedPrepare=true;
	/**
	 * Playback state as this class tracks it. It gates the skip buttons and the seek bar updates
	 * driven by buffering.
	 */
	private boolean mIsPlaying=false;
	/**
	 * Set once playback has started (onPrepared, resume or completion). User seeking and the stop
	 * call in onDestroy depend on it.
	 */
	private boolean mIsPlayed=false;
	/**
	 * Copied from mAudio in initializeViewsEvents; an empty value makes playMedia finish the
	 * activity.
	 */
	private String  mAudioUrl;



	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so this check comes before the
		// layout is set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_audio);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Only before Honeycomb is the action bar title set here, passed through
			// ArabicUtil.Convert.
			getSupportActionBar().setTitle(ArabicUtil.Convert( getResources().getString(R.string.menu_audios)));
		}
		else{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// initializeViews must run first, because initializeViewsEvents uses the view fields it
		// fills.
		initializeViews();
		initializeViewsEvents();

		mMediaPlayer=new MediaPlayer();


		// Buffering updates also serve as the progress timer. While mIsPlaying is set, each update
		// moves the seek bar, refreshes the current time label and dismisses the loading dialog.
		// While paused, nothing is updated.
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if(mIsPlaying){
					vSeekBar.setProgress(convertFromMediaPlayerToSeekBar(mp.getCurrentPosition()));
					changeTime(vAudioCurrentTime, mp.getCurrentPosition());
					if(mDialog!=null && mDialog.isShowing())
						mDialog.dismiss();
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);

		// The controller uses this activity as its MediaPlayerControl. Its canPause and canSeek
		// methods all return false.
		mMediaController = new MediaController(this);
		mMediaController.setAnchorView(vSeekBar);
		mMediaController.setMediaPlayer(this);

		// A spinner that cannot be cancelled, shown while the source is being prepared.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("جاري التحميل...");
		mDialog.setCancelable(false);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Toggles between pausing the player and starting or resuming through playMedia.
		vStartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so without a connection it returns at once.
				if (!NetworkChangeReceiver.isConnectingToInternet()) {
					Toast.makeText(AudioActivity.this, "عذرا لا يوجد انترنت",
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				if(mIsPlaying){
					mMediaPlayer.pause();
					mIsPlaying=false;
					vStartButton.setImageResource(R.drawable.play);
				}else{
					// The dialog is shown before playMedia. A buffering update while playing
					// dismisses it, and so does each playback error.
					mDialog.show();
					try {
						playMedia();
					} catch (IllegalArgumentException e) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(AudioActivity.this, "خطأ في قراءة حالة الملف", Toast.LENGTH_SHORT).show();		
								mDialog.dismiss();
								
							}
						});
						
						e.printStackTrace();
					} catch (SecurityException e) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(AudioActivity.this, "خطأ في قراءة", Toast.LENGTH_SHORT).show();		
								mDialog.dismiss();
								
							}
						});
						e.printStackTrace();
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(AudioActivity.this, "خطأ في قراءة  الملف", Toast.LENGTH_SHORT).show();		
								mDialog.dismiss();
								
							}
						});
						e.printStackTrace();
					}
					// The pause icon is set right after playMedia returns, even if it threw or
					// preparation is still running in the background.
					vStartButton.setImageResource(R.drawable.pause);
				}
			}
		});

		vNextNextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIsPlaying){
				// Skips ahead 10 seconds. At 55000 ms of 60000, the target of 65000 exceeds the
				// duration, so it becomes 59900, which is 100 ms before the end.
				int position = mMediaPlayer.getCurrentPosition()+10000;
				if(position>mMediaPlayer.getDuration()){
				  position=mMediaPlayer.getDuration()-100;
				}	
				mMediaPlayer.seekTo(position);
				}
			}
		});
		
		vPrevPrevButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				if(mIsPlaying){
					// Skips back 10 seconds. At 4000 ms the target of -6000 is below zero, so it
					// is clamped to 100 ms rather than 0.
					int pos = mMediaPlayer.getCurrentPosition()-10000;
					if(pos<0){
					  pos=100;
					}	
					mMediaPlayer.seekTo(pos);
					}
			}
		}); 

		vOptions= (ImageButton)findViewById(R.id.settings);
		vOptions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// UiManager fills the popup with share, favourite and download items. Each handler
				// acts on mAudio.
				PopupMenu popup = new PopupMenu(AudioActivity.this, v);
				popup=UiManager.getInstance().initOptionsMenu(popup,OptionsType.ShareFavDownload);
				popup.show();
				popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case UiManager.CONTEXT_MENU_SHARE:
							Utils.shareAudio(AudioActivity.this, mAudio);
							break;
							
						case UiManager.CONTEXT_MENU_FAV:
							UserPereferencesManager.addAudioToFav(mAudio,false);
							Toast.makeText(AudioActivity.this, MyApp.getContext().getResources().getString(R.string.added_to_fav), Toast.LENGTH_SHORT)
							.show();
							break;
							
						case UiManager.CONTEXT_MENU_DOWNLOAD:
							Utils.downloadFile(AudioActivity.this, mAudio);
							break;

						default:
							break;
						}
						
						// Returning false reports the menu click as not consumed.
						return false;
					}
				});
			}
		});

	}

	/**
	 * Formats a position in milliseconds as mm:ss, or as hh:mm:ss from one hour up. For 3725000
	 * ms: hour 1, minute 62-60=2, second 3725-120-3600=5, so "01:02:05". For 95000 ms the result
	 * is "01:35".
	 */
	private void changeTime(TextView currentTimeText, int currentTime){

		int hour  = currentTime/1000/60/60;
		int minute  = currentTime/1000/60 -(hour*60);
		int second = currentTime/1000-(minute*60) - (hour*60*60);
		if(hour>0)
			currentTimeText.setText(String.format("%02d:%02d:%02d", hour,minute,second));
		else
			currentTimeText.setText(String.format("%02d:%02d", minute,second));
	}

	/**
	 * Looks up the views in activity_audio; vOptions is looked up separately in onCreate.
	 */
	private void initializeViews() {
		
		vAudioImage = (WebImageView)findViewById(R.id.audio_image);
		vAudioSectionSerieName= (TextView)findViewById(R.id.audio_section_serie_name);
		vAudioName = (TextView)findViewById(R.id.audio_name);
		vAudioCurrentTime = (TextView)findViewById(R.id.audio_current_time);
		vAudioTotalTime = (TextView)findViewById(R.id.audio_total_time);
		vSeekBar = (SeekBar)findViewById(R.id.seekBar);
		vStartButton = (ImageButton)findViewById(R.id.start);
		vNextNextButton= (ImageButton)findViewById(R.id.nextnext);
		vPrevPrevButton= (ImageButton)findViewById(R.id.prevprev);


	}

	/**
	 * Resolves the section, serie and audio from DataManager lists, using the indexes held in
	 * TempVariableManager. The serie list is scoped to the section index, while the audio comes
	 * from getAudios() by its own index. Then it fills the image and labels and attaches the seek
	 * listener.
	 */
	private void initializeViewsEvents(){
		
		
		int audioSectionIndex = TempVariableManager.getInstance().mSelectedAudioSectionIndex;
		AudioSection audioSection = DataManager.getInstance().getAudioSections().get(audioSectionIndex);
		
		int audioSerieIndex = TempVariableManager.getInstance().mSelectedAudioSerieIndex;
		AudioSerie audioSerie = DataManager.getInstance().getAudioSeries(audioSectionIndex).get(audioSerieIndex);
		
		int audioIndex = TempVariableManager.getInstance().mSelectedAudioIndex;
		mAudio = DataManager.getInstance().getAudios().get(audioIndex);
		
		vAudioImage.setLoadingDrawable(R.drawable.def_file_banner);
		
		
		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		// The banner height is the screen width divided by 1.55, rounded up. For example, 1080 px
		// gives 696.77, so 697.
		int reqHeight = (int)Math.ceil(((float)reqWidth/(float)1.55));
		vAudioImage.getLayoutParams().height = reqHeight;
		// A non-empty audio image URL is used directly; otherwise the serie's sub image is shown.
		if(mAudio.getAudio_image().length() > 0) {
			vAudioImage.setImageUrl(ResourcesManager.getSuitableImageUrl(mAudio.getAudio_image()), reqWidth, reqHeight);
		} else {
			// No audio image: fall back to the serie's sub image
			int fallbackSectionIndex = TempVariableManager.getInstance().mSelectedAudioSectionIndex;
			int fallbackSerieIndex = TempVariableManager.getInstance().mSelectedAudioSerieIndex;
			// If the serie index is past the end of the section's serie list, index 0 is used
			// instead.
			if(DataManager.getInstance().getAudioSeries(fallbackSectionIndex) != null && DataManager.getInstance().getAudioSeries(fallbackSectionIndex).size() <= fallbackSerieIndex)
				fallbackSerieIndex = 0;
			AudioSerie fallbackAudioSerie = DataManager.getInstance().getAudioSeries(fallbackSectionIndex).get(fallbackSerieIndex);
			vAudioImage.setImageUrl(ResourcesManager.getSuitableImageUrl(fallbackAudioSerie.getAudio_serie_sub_image()), reqWidth, reqHeight);
		}
		
		
		vAudioSectionSerieName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		// Shows the section name and serie name joined by " - ", each passed through
		// ArabicUtil.Convert.
		vAudioSectionSerieName.setText(ArabicUtil.Convert(audioSection.getAudio_section_name())
								+" - " + ArabicUtil.Convert(audioSerie.getAudio_serie_name()));
		
		vAudioName.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
		vAudioName.setText(ArabicUtil.Convert(mAudio.getAudio_name()));
		
		// Both time labels start at zero; the total is filled in by onPrepared or by the resume
		// branch of playMedia.
		vAudioCurrentTime.setText("00:00");
		vAudioTotalTime.setText("00:00");
		mAudioUrl = mAudio.getAudio_url();

		vSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek, once the player is prepared, so the programmatic
				// setProgress calls from buffering updates do not seek back into the stream.
				if(fromUser && mIsPlayed){
					mMediaPlayer.seekTo(convertFromSeekBarToMediaPlayer(progress));
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Utils.sharedOnCreateOptionsMenu(this,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/*
		 * Check if this method called from the menubar or from normal intent
		 */
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT)){
			Utils.sharedOnOptionsItemSelected(this,item,true,null);
		}else{
			Intent myIntent=new Intent(this, AudiosActivity.class);
			Utils.sharedOnOptionsItemSelected(this,item,false,myIntent);			
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Forces a fresh load. It pauses any playback and ignores errors from pause, clears all three
	 * flags, and calls playMedia, which then takes the prepare branch.
	 */
	public void playAudio(){
		try {
			mMediaPlayer.pause();
			mIsPlaying=false;
		} catch (Exception e) {
		}

		mIsNeedPrepare=true;
		mIsPlaying=false;
		mIsPlayed = false;
		try { 
			playMedia();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void playMedia() throws IllegalArgumentException, SecurityException, IOException{
		// The prepare branch runs when the source still needs preparing or nothing has played yet.
		// After completion both conditions are false, so pressing play again takes the resume
		// branch and calls start on the completed player.
		if(mIsNeedPrepare || !mIsPlayed){
			if ((mAudioUrl.isEmpty())) {
				Toast.makeText(this, "عذرا يوجد مشكلة في رابط الملف",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			try{
				// If the player is not in a state that accepts a data source, it is reset and the
				// source is set again.
				mMediaPlayer.setDataSource(mAudioUrl);
			}catch (IllegalStateException e) {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(mAudioUrl);
			}

			// prepare blocks while the stream connects, so it runs in doInBackground. Failures are
			// reported through runOnUiThread with a toast, and the dialog is dismissed. On success
			// the onPrepared listener starts playback.
			AsyncTask< Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
					{

						@Override
						protected Void doInBackground(Void... params) {
							try {
								mMediaPlayer.prepare();
							} catch (IllegalStateException e) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(AudioActivity.this, "خطأ في قراءة حالة الملف", Toast.LENGTH_SHORT).show();		
										mDialog.dismiss();
										
									}
								});
								e.printStackTrace();
							} catch (IOException e) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(AudioActivity.this, "خطأ في قراءة  الملف", Toast.LENGTH_SHORT).show();		
										mDialog.dismiss();
										
									}
								});
								e.printStackTrace(); 							}

							return null;
						}
					};
					task.execute();
		}else{
			// Resume path: the player is already prepared, so it starts directly, sets the flags
			// and refreshes the total time label.
			start();
			mIsPlaying=true;
			mIsPlayed = true;
			vStartButton.requestLayout();
			vStartButton.refreshDrawableState();
			changeTime(vAudioTotalTime, mMediaPlayer.getDuration());
		}
	}




	@Override
	protected void onNewIntent(Intent intent) {
		Toast.makeText(this, "in", Toast.LENGTH_SHORT).show();
		if ((Object) intent instanceof PendingIntent) {
			Toast.makeText(this, "aaaaaaaaaa", Toast.LENGTH_LONG).setGravity(Gravity.TOP, 0, 100);
		}
		Toast.makeText(this, intent.getFlags()+"", Toast.LENGTH_LONG).show();
		super.onNewIntent(intent);
		// Storing the new intent makes getIntent in onOptionsItemSelected read its extras.
		setIntent(intent);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The shared key handler runs first; when it returns true the event is consumed here.
		if(Utils.sharedOnKeyUp(this,keyCode,event) == true)
		return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs after a successful prepare. It starts playback, marks the source as prepared and
		// played, and shows the duration in the total time label.
		mMediaPlayer.start();		
		mIsNeedPrepare=false;
		mIsPlaying=true;
		mIsPlayed = true;
		vStartButton.requestLayout();
		vStartButton.refreshDrawableState();
		changeTime(vAudioTotalTime, mMediaPlayer.getDuration());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// mIsNeedPrepare stays false, so the next play press resumes without reloading the source.
		// The seek bar and current time return to zero and the play icon is restored.
		mIsNeedPrepare=false;
		mIsPlaying=false;
		mIsPlayed = true;
		vAudioCurrentTime.setText("00:00");
		vSeekBar.setProgress(0);
		vStartButton.setImageResource(R.drawable.play);
	}

	/**
	 * Treats the seek bar progress as a percent of the duration. For example, 25 of 200000 ms
	 * gives 50000 ms.
	 */
	public int convertFromSeekBarToMediaPlayer(int seekBarPercent){
		int mediaPlayerDuration = mMediaPlayer.getDuration();
		float  seekBarPercentF=(float)seekBarPercent/100;
		return (int) (mediaPlayerDuration*seekBarPercentF);
	}

	/**
	 * Inverse mapping, truncated to an int. For example, 50000 of 200000 ms gives 25.
	 */
	public int convertFromMediaPlayerToSeekBar(int mediaPlayerPosition){
		int mediaPlayerDuration = mMediaPlayer.getDuration();
		float  mediaPlayerPositionF = mediaPlayerPosition;
		return (int) (mediaPlayerPositionF/mediaPlayerDuration*100);
	}

	@Override
	public void start() {
		mMediaPlayer.start();
	}

	@Override
	public void pause() {
		mMediaPlayer.pause();
		
	}

	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		mMediaPlayer.seekTo(pos);
		
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Computed in integer math from the current position over the duration. For example, 30000
		// of 120000 gives 25.
		return mMediaPlayer.getCurrentPosition()*100/mMediaPlayer.getDuration();
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		
		return 0;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is stopped, once it has played, and released after super.onDestroy. It must
		// not be used after this point.
		if(mIsPlayed)
			mMediaPlayer.stop();
		mMediaPlayer.release();
		// Clears the drawable callbacks in the layout and removes child views once the player is
		// released.
		unbindDrawables(findViewById(R.id.root));
		System.gc();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics tracking is paired: activityStart here and activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	 /**
	  * Walks the view tree depth-first. It clears each background's callback, then removes all
	  * children of each ViewGroup after its children are processed. Any exception during the walk
	  * is ignored.
	  */
	 private void unbindDrawables(View view)
	 {
		 if(view.getBackground()!=null)
			 view.getBackground().setCallback(null);
		 try {
			 if (view instanceof ViewGroup) {
				 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					 unbindDrawables(((ViewGroup) view).getChildAt(i));
				 }
				 ((ViewGroup) view).removeAllViews();
			 }
		 } catch (Exception e) {
			 
		 }

	 }
}
