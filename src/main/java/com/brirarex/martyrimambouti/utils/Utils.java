package com.brirarex.martyrimambouti.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.SearchActivity;
import com.brirarex.martyrimambouti.controllers.activites.SettingsActivity;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.DownloadFileInterface;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.Video;
import com.net.download.DownloadManager;
import com.net.download.DownloadTaskEvent;
import com.net.download.DownloadTaskListener;
import com.net.download.HttpMethod;
import com.net.download.SingleDownloadTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Locale;

@SuppressLint("InlinedApi")
/**
 * class to implement common method various between other activities
 * 
 */
public class Utils {
	
	/**
     * URL to this app in google store.
     */
	private static final String APP_DIRECT_URL = "https://play.google.com/store/apps/details?id=com.brirarex.martyrimambouti";
	
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Method used to share this application details to public to know about it
	 * by another people .
	 */
	public static void shareApp(Activity context) {
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				ArabicUtil.Convert(context.getResources().getString(R.string.share_text)) + " " + APP_DIRECT_URL);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}

	/**
	 * Method used to share one of a video clip on social media like (gmail, facebook,
	 * or other social media) by sending app direct url on google play store and
	 * message to tempt users to download app direct then watch Imam videos .
	 * 
	 */
	public static void shareVideo(Activity context , Video video) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		String fullMessage = "";
		fullMessage += "شاهد ";
		fullMessage += video.getVideo_name();
		fullMessage += " عبر الرابط ";
		// getVideo_url() is used as a YouTube video id and appended after "watch?v=".
		fullMessage += "www.youtube.com/watch?v="+ video.getVideo_url();
		fullMessage += "، ولا تنسى تحميل تطبيق الإمام الشهيد البوطي "+ " عبر متجر غوغل " + APP_DIRECT_URL;
		sendIntent.putExtra(Intent.EXTRA_TEXT, fullMessage);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}
	
	
	/**
	 * Method used to share one of a audio clip on social media like (gmail, facebook,
	 * or other social media) by sending app direct url on google play store and
	 * message to tempt users to download app direct then listen Imam Audio clips .
	 * 
	 */
	public static void shareAudio(Activity context , Audio audio) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		String fullMessage = "";
		fullMessage += "استمع إلى ";
		fullMessage += audio.getAudio_name();
		fullMessage += " عبر تطبيق الإمام الشهيد البوطي ";
		fullMessage += APP_DIRECT_URL;
		sendIntent.putExtra(Intent.EXTRA_TEXT, fullMessage);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}
	
	/**
	 * Method used to share one of a text on social media like (gmail, facebook,
	 * or other social media) by sending app direct url on google play store and
	 * message to tempt people to read it and download the app
	 * 
	 */
	public static void shareText(Activity context , Text text) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		String fullMessage = "";
		fullMessage += "اقرأ مقالات وأبحاث وفتاوى الدكتور البوطي عبر تطبيق الإمام الشهيد البوطي ";
		fullMessage += APP_DIRECT_URL;
		sendIntent.putExtra(Intent.EXTRA_TEXT, fullMessage);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}

	public static boolean sharedOnKeyUp(Activity context, int keyCode, KeyEvent event) {
		// The Settings and Menu keys both open settings and consume the key. Any other key returns
		// false so the caller can handle it.
		if (keyCode == KeyEvent.KEYCODE_SETTINGS) {
			Intent intent = new Intent(context, SettingsActivity.class);
			context.startActivity(intent);

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(context, SettingsActivity.class);
			context.startActivity(intent);

			return true;
		}

		return false;
	}

	/**
	 * common method use to init on create options menu inside new activity
	 * 
	 */
	public static void sharedOnCreateOptionsMenu(final Activity activity, Menu menu) {
		activity.getMenuInflater().inflate(R.menu.main, menu);

		// The menu resource must hold action_app_search, action_app_share and action_app_settings,
		// otherwise findItem returns null and setTitle throws.
		MenuItem searchItem = menu.findItem(R.id.action_app_search);
		searchItem.setTitle(ArabicUtil.Convert(activity.getResources().getString(R.string.search)));
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {

					if(query.length() != 0) {
						Intent intent = new Intent(activity, SearchActivity.class);
						intent.putExtra("QueryText", query);
						activity.startActivity(intent);
					}

					// Returning false lets the SearchView run its default handling after the
					// search activity is launched. Empty queries launch nothing.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {

					return false;
				}
			});
		}

		MenuItem shareItem = menu.findItem(R.id.action_app_share);
		shareItem.setTitle(ArabicUtil.Convert(activity.getResources().getString(R.string.share_app)));
		
		MenuItem settingsItem = menu.findItem(R.id.action_app_settings);
		settingsItem.setTitle(ArabicUtil.Convert(activity.getResources().getString(R.string.settings)));
	}
	
	/**
	 * common method use to init on create options menu inside text activity
	 * 
	 */
	public static void sharedOnCreateOptionsMenuForText(final Activity activity, Menu menu) {
		activity.getMenuInflater().inflate(R.menu.text, menu);

		MenuItem searchItem = menu.findItem(R.id.action_app_search);
		searchItem.setTitle(ArabicUtil.Convert(activity.getResources().getString(R.string.search)));
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {

					if(query.length() != 0) {
						Intent intent = new Intent(activity, SearchActivity.class);
						intent.putExtra("QueryText", query);
						activity.startActivity(intent);
					}

					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {

					return false;
				}
			});
		}

		MenuItem shareItem = menu.findItem(R.id.action_app_share);
		shareItem.setTitle(ArabicUtil.Convert(activity.getResources().getString(R.string.share_app)));
		
		MenuItem settingsItem = menu.findItem(R.id.action_app_settings);
		settingsItem.setTitle(ArabicUtil.Convert(activity.getResources().getString(R.string.settings)));
	}
	/**
	 * Shared options item selection handling to avoid code duplications.
	 * @param activity Activity used to perform actions inside the selected activity.
	 * @param item Item selected of the options menu (as stated action bar).
	 * @param performBackWithoutIntent When set to "True" the intent being used not required.
	 * @param customIntent Used to customize user intent to go to the required activity.
	 * @return "True/False" Return true when performed an action from the list.
	 */
	public static boolean sharedOnOptionsItemSelected(final Activity activity, MenuItem item, boolean performBackWithoutIntent, Intent customIntent){
		int id = item.getItemId();

		if (id == android.R.id.home) {
			if(performBackWithoutIntent){
				activity.onBackPressed();
			}else{
				// Extras from the current intent are copied so the target activity gets the same
				// state. customIntent must not be null when performBackWithoutIntent is false.
				if (activity.getIntent().getExtras() != null) {
					customIntent.putExtras(activity.getIntent().getExtras());
				}
				
				activity.startActivity(customIntent);
				activity.finish();
			}
			
			return true;
		}else if (id == R.id.action_app_search) {
			// Handled by the search view.

			return true;
		}
		else if (id == R.id.action_app_settings) {
			// Show "Settings activity".
			Intent intent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(intent);

			return true;
		} else if (id == R.id.action_app_share) {
			// Share app link on google store.

			shareApp(activity);

			return true;
		}
		
		return false;
	}
	
	/**
	 * To prepare intent to open a file with a particular application.
	 * @param filePath File path that can be used to get the file extension and the whole file path.
	 * @return "Intent" that can be used to open a file in a dedicated built in application.
	 */
	public static Intent getOpenFileIntent(String filePath){
		File file = new File(filePath);
		Uri data = Uri.fromFile(file);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// With no '.' in the path, lastIndexOf gives -1 and the whole path is taken as the
		// extension.
		String fileExt = filePath.substring(filePath.lastIndexOf('.') + 1);
		String type = mime.getMimeTypeFromExtension(fileExt);

		// FLV has no MIME type in the platform map, so it is opened as a generic video. Other
		// unknown extensions leave type null.
		if(type == null && fileExt.toLowerCase(Locale.US).equals("flv"))
			type = "video/*";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(data, type);
		
		return intent;
	}
	
	/**
	 * To check if an extension can be opened by an app in the platform.
	 * @param filePath File path that can be used to get the file extension.
	 * @return Checks if the file extension has a known mime type.
	 */
	public static boolean canOpenItByIntent(String filePath){
		boolean canOpenIt = true;

		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// This check does not handle FLV, so an .flv file returns false here even though
		// getOpenFileIntent can build an intent for it.
		String fileExt = filePath.substring(filePath.lastIndexOf('.') + 1);
		String type = mime.getMimeTypeFromExtension(fileExt);

		if(type == null)
			canOpenIt = false;
		
		return canOpenIt;
	}
	
	/**
	 * To filter file names when used as path names from any non allowed characters
	 * @param fileName File name to clean it from any un-authorised characters.
	 * @return File name after removing special characters.
	 */
	public static String filterFileNameFromSpecialCharacters(String fileName){
		// ':' becomes '-' and eight Arabic diacritic code points are removed. Base letters are
		// kept, e.g. "a:b" gives "a-b".
		String cleanedFileName = fileName.replace(":", "-");
		cleanedFileName = cleanedFileName.replace("\u064e", "");
		cleanedFileName = cleanedFileName.replace("\u064b", "");
		cleanedFileName = cleanedFileName.replace("\u064f", "");
		cleanedFileName = cleanedFileName.replace("\u064c", "");
		cleanedFileName = cleanedFileName.replace("\u0650", "");
		cleanedFileName = cleanedFileName.replace("\u064d", "");
		cleanedFileName = cleanedFileName.replace("\u0652", "");
		cleanedFileName = cleanedFileName.replace("\u0651", "");
		
		return cleanedFileName;
	}
	
	/**
	 * To download a file from the list in the application.
	 * @param context Activity used to perform actions all over the current activity.
	 * @param fileDetails Details of the file to get all required details to perform the download.
	 */
	public static void downloadFile(final Activity context, final DownloadFileInterface fileDetails){
		String encodedUrl = fileDetails.getFullDownloadUrl();
		encodedUrl = encodedUrl.trim();

		try {
			// The encoded title is used only for the non-empty check and the extension; the task
			// itself is built from the raw URL. If encoding fails the trimmed URL is kept and the
			// method carries on after the toast.
			encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Toast.makeText(context, "حصل خطأ أثناء معالجة الطلب", Toast.LENGTH_SHORT).show();
		}

		SingleDownloadTask downloadTask = null;
		try {
			downloadTask = new SingleDownloadTask(fileDetails.getFullDownloadUrl());
		} catch (MalformedURLException e) {
			e.printStackTrace();

			Toast.makeText(context, ArabicUtil.Convert(context.getResources().getString(R.string.download_error_bad_url)), Toast.LENGTH_LONG).show();

			return;
		}

		// This check runs after the task is built, so a blank URL still has to pass the
		// SingleDownloadTask constructor before it is rejected here.
		if(encodedUrl == null || encodedUrl.length() < 1){
			Toast.makeText(context, ArabicUtil.Convert(context.getResources().getString(R.string.download_error_bad_url)), Toast.LENGTH_LONG).show();

			return;
		}
		
		final String fileUniqueName = fileDetails.getIdentifier();

		downloadTask.setIdentifier(fileDetails.getIdentifier());

		downloadTask.setQueryParams(null);

		downloadTask.setHttpMethod(HttpMethod.GET);

		// fileExt keeps the leading dot, e.g. "a%2Fclip.mp3" gives ".mp3". If the URL has no '.',
		// lastIndexOf returns -1 and substring(-1) throws StringIndexOutOfBoundsException.
		String fileExt = encodedUrl.substring(encodedUrl.lastIndexOf('.'));
		
		// Create the parent folders, then remove the folder made at the file path itself.
		String downloadedFilePath = fileDetails.getDownloadedFilePath(fileExt);
		File downloadDir = new File(downloadedFilePath);

		// mkdirs() also creates a directory named like the target file; delete() removes only that
		// last, empty directory, so the parents stay and the path is free for the file. Swapping
		// or dropping either call leaves the parents missing or a directory blocking the file.
		downloadDir.mkdirs();
		downloadDir.delete();

		downloadTask.setTargetFilePath(downloadDir.getAbsolutePath());

		downloadTask.setResumable(true);

		downloadTask.setTag(fileDetails);
		
		// The notification id and both PendingIntent request codes come from the identifier's
		// hash, so each file gets its own notification. Two identifiers with the same hash would
		// share one notification and overwrite each other's broadcast extras.
		final int notificationId = fileDetails.getIdentifier().hashCode();
		
		Log.d(TAG, "ID: " + notificationId);
		
		final NotificationCompat.Builder fBuilder = new NotificationCompat.Builder(context);

		Intent onClickContentIntent = new Intent("com.brirarex.martyrimambouti.ACTION_CONTENT");
		onClickContentIntent.putExtra("DownloadFileUniqueName", fileUniqueName);
		onClickContentIntent.putExtra("DownloadFileUniqueId", notificationId);
		onClickContentIntent.putExtra("DownloadFileUniquePath", downloadedFilePath);
		// FLAG_CANCEL_CURRENT replaces any earlier content intent with this request code, so a tap
		// always carries this download's extras.
		PendingIntent contentPendingIntent = PendingIntent.getBroadcast(context, notificationId,  onClickContentIntent , PendingIntent.FLAG_CANCEL_CURRENT);
	    fBuilder.setContentIntent(contentPendingIntent);

	    // Only non-.flv downloads dismiss on tap; .flv notifications stay after being opened.
	    if (!downloadedFilePath.toLowerCase().contains(".flv"))
	    	fBuilder.setAutoCancel(true);

    	fBuilder.setPriority(Notification.PRIORITY_MAX);
		
		Intent stopIntent = new Intent("com.brirarex.martyrimambouti.ACTION_STOP");
		stopIntent.putExtra("DownloadFileUniqueName", fileUniqueName);
		stopIntent.putExtra("DownloadFileUniqueId", notificationId);
		stopIntent.putExtra("DownloadFileUniquePath", downloadedFilePath);
		// The stop intent uses the same request code as the content intent, but a different
		// action, so the two PendingIntents stay separate.
		PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, notificationId, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		fBuilder.addAction(R.drawable.stop, ArabicUtil.Convert(context.getResources().getString(R.string.download_stop_download_and_exit)), stopPendingIntent);

		final NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		downloadTask.addEventListener(new DownloadTaskListener() {

			@Override
			public void taskDownloadStarted(DownloadTaskEvent event) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, ArabicUtil.Convert(context.getResources().getString(R.string.download_message)), Toast.LENGTH_LONG).show();
						
						// Set default notification properties.
						fBuilder.setContentTitle(ArabicUtil.Convert(context.getResources().getString(R.string.download_title)))
							.setContentText(fileDetails.getFileName() + "...")
							.setSmallIcon(R.drawable.ic_launcher);
					}
				});
			}

			@Override
			public void taskDownloadProgressChanged(final DownloadTaskEvent event) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Update progress.
						fBuilder.setProgress(100, (int) event.getDownloadTask().getDownloadPercent(), false);
						notifyManager.notify(notificationId, fBuilder.build());
					}
				});
			}

			@Override
			public void taskDownloadFinished(final DownloadTaskEvent event) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, ArabicUtil.Convert(context.getResources().getString(R.string.download_done)), Toast.LENGTH_SHORT).show();
						
						fBuilder.setContentTitle(ArabicUtil.Convert(context.getResources().getString(R.string.download_done)))
								.setContentText(((DownloadFileInterface)((SingleDownloadTask)event.getDownloadTask()).getTag()).getFileName())
								// Removes the progress bar.
								.setProgress(0, 0, false);
						notifyManager.notify(notificationId, fBuilder.build());
					}
				});
				
				// This runs on the download callback thread, not inside the UI runnable, so the
				// downloaded item is recorded without waiting for the UI thread. Types other than
				// Text, Audio or Video are not recorded.
				DownloadFileInterface tempFileDetails = ((DownloadFileInterface)((SingleDownloadTask)event.getDownloadTask()).getTag());
				
				if(tempFileDetails instanceof Text)
					UserPereferencesManager.addDownloadedText((Text) tempFileDetails, false);
				else if(tempFileDetails instanceof Audio)
					UserPereferencesManager.addDownloadedAudio((Audio) tempFileDetails, false);
				else if(tempFileDetails instanceof Video)
					UserPereferencesManager.addDownloadedVideo((Video) tempFileDetails, false);
			}

			@Override
			public void taskDownloadErrorOccurred(final DownloadTaskEvent event) {
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// getDownloadTaskException() is dereferenced directly, so the error event
						// must always carry an exception.
						Toast.makeText(context, "error: " + event.getDownloadTaskException().getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}});

		// The task is queued on the shared manager and processing is started right away. Every
		// listener above has to be added before this point, or early events would be missed.
		DownloadManager.getSharedDownloadManager().addTask(downloadTask);
		DownloadManager.getSharedDownloadManager().startProcessing();
	}

	/**
	 * Method check for google play support availability on the current device.
	 * @return "True" if google play services available on the current device.
	 */
	private static boolean checkPlayServices() {
		// Returns true only on SUCCESS. Both failure kinds are logged and give false; no error
		// dialog is shown.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MyApp.getContext());
		if(resultCode != ConnectionResult.SUCCESS) {
			if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.i(TAG, "Error in google play service, may should upgrade it if found.");
			} else {
				Log.i(TAG, "This device is not supported.");
			}

			return false;
		}

		return true;
	}
}
