/*
 * Downloads one HTTP resource, either into memory or into a temp file that is renamed to the
 * target path when it finishes, and can resume with a Range header, follow 301/302 redirects,
 * check the body against the ETag and extract a zip archive. Callers configure the request through
 * the setters, then startExecution runs an AsyncTask whose doInBackground chains download,
 * integrity check, extraction and decryption, each step skipped once the task is cancelled. Byte
 * counts from the worker go through publishProgress to onProgressUpdate, which updates the
 * inherited statistics and throttles listener events. The shared mState field is written by both
 * the caller's stop and cancel methods and the worker, and the worker reads it to decide whether
 * partial data is kept for a retry or deleted. onPostExecute and onCancelled close the client,
 * finish or discard the files, and on ERROR start a new attempt until mRetriesOnFailure is
 * reached.
 */
package com.net.download;

import android.accounts.NetworkErrorException;
import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;

import com.brirarex.martyrimambouti.MyApp;
import com.net.download.error.DownloadDataDecompressionException;
import com.net.download.error.DownloadDataDecryptionException;
import com.net.download.error.DownloadDataIntegrityViolationException;
import com.net.download.error.DownloadTaskException;
import com.net.download.error.InsufficientDiskSpaceException;
import com.net.download.utils.NetworkUtils;
import com.net.download.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Reads and updates fields of DownloadTask (mState, listeners, retry counters, flags such as
 * mResumable, mNeedsVerify and mNeedsDecompression) from both the caller's thread and the worker
 * thread.
 */
public class SingleDownloadTask extends DownloadTask {

	/**
	 * Task URI.
	 */
	private Uri mUri;

	/**
	 * Used for resuming the downloading file from the last fetched position.
	 */
	private long mPreviouslyDownloadedBytes;
	/**
	 * Set when a Range header is sent; a reply other than 206 then makes download() throw away the
	 * earlier bytes and start over.
	 */
	private boolean mIsResuming = false;

	/**
	 * Replaced on every startExecution, because an AsyncTask instance can run only once; stop,
	 * cancel and error handling always act on the current one.
	 */
	private AsyncDownloadTask mAsyncDownloadTask;

	// Http Request Configurations
	/**
	 * This tag is used to distinguish betweens various tasks.
	 */
	private Object mTag;
	/**
	 * The request, client and response are rebuilt on every download() call, including the
	 * recursive call made for a redirect.
	 */
	private HttpRequestBase mHttpRequest;
	private AndroidHttpClient mHttpClient;
	private HttpResponse mHttpResponse;
	/**
	 * Body of a POST request; setQueryParams() replaces it with a form entity when query params
	 * are set.
	 */
	private AbstractHttpEntity mHttpEntity;
	private List<NameValuePair> mQueryParams;

	// RequestContent configurations
	private String mRequestContentType = "binary/octet-stream";
	/**
	 * The charset is read only by the String body overload, while the type and encoding are read
	 * by the body setters at call time, so these setters must be called before setRequestBody to
	 * take effect.
	 */
	private String mRequestContentCharset = "UTF-8";
	private String mRequestContentEncoding = "UTF-8";

	// post-processing configurations
	private String mExtractionLocation;

	// Download configurations
	private boolean mWritingOnFile = false;
	/**
	 * Target path plus TEMP_FILE_EXTENSION; data is appended to it, so its length is the resume
	 * offset on the next try.
	 */
	private File mTempFile;
	private File mTargetFile;
	/**
	 * Length of the current response only; with a ranged request it excludes
	 * mPreviouslyDownloadedBytes, which getDownloadSize adds back.
	 */
	private long mResponseContentLength;
	/**
	 * A ByteArrayOutputStream for in-memory downloads, kept across retries so its size can serve
	 * as the resume offset, or a FileOutputStream on mTempFile.
	 */
	private OutputStream mOutputStream;

	private int mStatusCode;
	/**
	 * Once set, later GET attempts skip addQueryParams, since the query is already part of the URI
	 * or the new Location replaced it.
	 */
	private boolean mIsRedirection = false;
	/**
	 * Percentage of zip entries reached so far, fed through publishProgress while the state is
	 * PROCESSING.
	 */
	private long mDecompressPercent;
	private long mDecompressedSize;
	/**
	 * Raw ETag header of the last response, quotes included until verifyIntegrity strips them.
	 */
	private String mETag;

	/**
	 * Constructor.
	 * 
	 * @param url
	 *            the URL of the resource to download.
	 */
	public SingleDownloadTask(String url) throws MalformedURLException {
		super();

		mUri = Uri.parse(url);

		mIsResuming = false;
		// With an unknown response length, getDownloadSize falls back to mExpectedDownloadSize
		// until a response arrives.
		mResponseContentLength = DOWNLOAD_SIZE_UNKNOWN;

		Logger.debug("DownloadTask", "A new task has been created successfully !!");
	}

	/**
	 * Returns an object that this manager is tagged with by the user.
	 * 
	 * @return An object is used to distinguish DownloadTask objects.
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * tags this manager with an object to recognize it.
	 * 
	 * @param tag
	 *            tag object.
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	// #endregion

	// #region Setters

	public void setTargetFilePath(String targetFilePath) {
		if (targetFilePath != null) {
			// Setting a path switches the task from memory to file output; a null path leaves the
			// previous mode unchanged.
			mTargetFile = new File(targetFilePath);

			// This file holds the intermediate downloaded data.
			mTempFile = new File(targetFilePath + TEMP_FILE_EXTENSION);

			mWritingOnFile = true;

			// Extraction defaults to the folder holding the target file; resolveEntryFile turns
			// the doubled separator into that same folder.
			setExtractionLocation(mTargetFile.getParent() + "//");
		}
	}

	public void setExtractionLocation(String extractionLocation) {
		mExtractionLocation = extractionLocation;
	}

	public void setRequestContentEncoding(String contentEncoding) {
		mRequestContentEncoding = contentEncoding;
	}

	public void setRequestContentCharset(String contentCharset) {
		mRequestContentCharset = contentCharset;
	}

	public void setRequestContentType(String contentType) {
		mRequestContentType = contentType;
	}

	public void setRequestBody(File file) {
		// FileEntity takes the type at construction, so a later setRequestContentType does not
		// change this body.
		mHttpEntity = new FileEntity(file, mRequestContentType);
		mHttpEntity.setContentEncoding(mRequestContentEncoding);
	}

	public void setRequestBody(byte[] data) {
		mHttpEntity = new ByteArrayEntity(data);
		mHttpEntity.setContentType(mRequestContentType);
		mHttpEntity.setContentEncoding(mRequestContentEncoding);
	}

	public void setRequestBody(String data) throws UnsupportedEncodingException {
		mHttpEntity = new StringEntity(data, mRequestContentCharset);
		mHttpEntity.setContentType(mRequestContentType);
		mHttpEntity.setContentEncoding(mRequestContentEncoding);
	}

	public void setRequestBody(InputStream data, long length) {
		mHttpEntity = new InputStreamEntity(data, length);
		mHttpEntity.setContentType(mRequestContentType);
		mHttpEntity.setContentEncoding(mRequestContentEncoding);
	}

	public void setQueryParams(List<NameValuePair> queryParams) {
		mQueryParams = queryParams;
	}

	// #endregion

	// #region Getters

	public String getUrl() {
		// Spaces are encoded so the URL can be passed to HttpGet and HttpPost, which reject raw
		// spaces in a URI.
		return mUri.toString().replace(" ", "%20");
	}

	public long getDecompressPercent() {
		return mDecompressPercent;
	}

	public long getDecompressSize() {
		return mDecompressedSize;
	}

	@Override
	public long getDownloadPercent() {
		return mDownloadPercent;
	}

	@Override
	public long getDownloadedSize() {
		// Bytes of the current attempt plus those already held from earlier attempts, so a resumed
		// download reports its full progress.
		return mDownloadedBytes + mPreviouslyDownloadedBytes;
	}

	@Override
	public long getDownloadSize() {
		// For example, with 400 bytes kept and a ranged reply of length 600, the total is 1000;
		// before any response it is the expected size.
		return mResponseContentLength == DOWNLOAD_SIZE_UNKNOWN ? mExpectedDownloadSize
				: mResponseContentLength + mPreviouslyDownloadedBytes;
	}

	@Override
	public long getDownloadSpeed() {
		return mDownloadSpeed;
	}

	@Override
	public long getDownloadElapsedTime() {
		return mDownloadElapsedTime;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public String getTargetFilePath() {
		return mTargetFile == null ? null : mTargetFile.getPath();
	}

	public File getTargetFile() {
		return mTargetFile;
	}

	public byte[] getDownloadedData() {

		if (!mWritingOnFile && mOutputStream != null) {
			// Only in-memory downloads have data here; file downloads and a discarded buffer
			// return null.
			return ((ByteArrayOutputStream) mOutputStream).toByteArray();
		} else
			return null;
	}

	// #endregion

	// #region Overridden Methods

	@Override
	protected void startExecution() {
		// A new worker is made only when no download is running, so a second start during
		// DOWNLOADING is ignored.
		if (mState != DownloadTaskState.DOWNLOADING) {
			mAsyncDownloadTask = new AsyncDownloadTask();
			mAsyncDownloadTask.execute();
		}
	}

	@Override
	protected void stopExecution() {
		// The state becomes STOPPED only if the cancel succeeds; the temp file is kept so the next
		// start can resume from its length.
		if (mState == DownloadTaskState.DOWNLOADING
				&& mAsyncDownloadTask.cancel(true))
			mState = DownloadTaskState.STOPPED;
	}

	@Override
	protected void cancelExecution() {
		Logger.debug("DownloadTask",
				"cancelExecutione have beeb called in single download task...");
		Logger.debug("DownloadTask", "the state is : ..." + mState);
		// In INITIAL the worker may not have written anything yet; the temp file of a task that
		// writes on a file is deleted only when cancel succeeds.
		if (mState == DownloadTaskState.INITIAL) {
			if (mAsyncDownloadTask.cancel(true)) {
				mState = DownloadTaskState.CANCELLED;
				if (mWritingOnFile)
					mTempFile.delete();
				Logger.debug("DownloadTask", "success of cancel process..");
			} else
				Logger.debug("DownloadTask", "failed of cancel process..");
		} else if (mState == DownloadTaskState.DOWNLOADING) {
			// cancel the download process first and on cancelled it will call
			// the cancel.
			if (mAsyncDownloadTask.cancel(true))
				mState = DownloadTaskState.CANCELLED;
		} else if (mState == DownloadTaskState.STOPPED) {
			// No worker is running in STOPPED, so the temp file kept for resuming is removed here
			// directly.
			if (mWritingOnFile)
				mTempFile.delete();
			mState = DownloadTaskState.CANCELLED;
			Logger.debug("DownloadTask", "Temp file have beeb Deleted...");
		}

	}

	private void onExceptionOccurred(DownloadTaskException e) {
		Logger.error(
				"DownloadTask",
				"Exception recieived in method onExceptionOccurred is :"
						+ e.getMessage());

		// A user stop or cancel is not turned into an error; in every case the worker is cancelled
		// so onCancelled runs instead of onPostExecute.
		if (mState != DownloadTaskState.CANCELLED
				&& mState != DownloadTaskState.STOPPED) {
			mState = DownloadTaskState.ERROR;
			mDownloadException = e;
			mAsyncDownloadTask.cancel(true);
		} else
			mAsyncDownloadTask.cancel(true);
	}

	// #endregion

	// #region Helper Methods
	private void setQueryParams() throws UnsupportedEncodingException {
		// Used only for POST: the params become a form-encoded body that replaces any body set
		// earlier.
		if (mQueryParams != null) {

			if (mHttpEntity != null) {
				mHttpEntity.setContentType(mRequestContentType);
				mHttpEntity.setContentEncoding(mRequestContentEncoding);
			}

			mHttpEntity = new UrlEncodedFormEntity(mQueryParams);
		}
	}

	private void addQueryParams() {
		if (mQueryParams != null) {
			// The params are appended to mUri itself, which persists across tries; download()
			// calls this only on the first try without a redirect so they are not added twice.
			Uri.Builder uriBuilder = mUri.buildUpon();

			for (NameValuePair param : mQueryParams)
				uriBuilder.appendQueryParameter(param.getName(),
						param.getValue());

			mUri = uriBuilder.build();
		}
	}

	private boolean verifyIntegrity() {

		String receivedDataHashed = "";
		boolean result = false;
		// With no ETag the check fails, so a server that sends none fails verification whenever
		// mNeedsVerify is set.
		if (mETag != null && mETag != "") {
			// Remove the ETAG quotes
			mETag = mETag.substring(1, mETag.length() - 1);

			// Calculate received data md5 hash.
			if (mWritingOnFile) {
				Logger.debug("DownloadTask", "*mTempFile absolute path = "
						+ mTempFile.getAbsolutePath());
				// The hash covers the whole temp file, including bytes kept from earlier attempts,
				// so a resumed file is checked as one body.
				receivedDataHashed = IntegrityManager.md5(mTempFile);
			} else {
				byte[] receivedData = getDownloadedData();

				if (receivedData == null)
					return false;

				receivedDataHashed = IntegrityManager.md5(receivedData);
			}

			if (receivedDataHashed != "" && receivedDataHashed != null) {
				Logger.debug("DownloadTask",
						"*Etag string size = " + mETag.length());

				Logger.debug("DownloadTask", "*Received data hashed string  = "
						+ receivedDataHashed);
				Logger.debug("DownloadTask", "*Etag string  = " + mETag);

				// The match is an exact, case-sensitive string comparison against the value
				// IntegrityManager.md5 returns.
				if (receivedDataHashed.equals(mETag)) {
					Logger.debug("DownloadTask", "*Verifying result  =  true ");
					result = true;
				} else
					Logger.debug("DownloadTask", "*Verifying result  =  false ");
			}
		}

		return result;
	}

	// The extraction itself is done by the async task.
	private boolean decompress() {
		return true;
	}

	// Decryption is not implemented; it always succeeds.
	private boolean decrypt() {
		return true;
	}

	// #endregion

	// #region Async Task Class
	private class AsyncDownloadTask extends AsyncTask<Void, Long, Long> {

		/**
		 * A temp variable used during the updating progress in the downloading
		 * state.
		 */
		long oldDownloadedBytes = 0;

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void execute() {
			// From Honeycomb on, AsyncTask runs tasks one after another by default, so the thread
			// pool is used to let several downloads run in parallel.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				super.execute();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the worker starts; the elapsed time and speed in
			// onProgressUpdate are measured from here.
			mDownloadStartTime = System.currentTimeMillis();

			for (DownloadTaskListener listener : mDownloadTaskListeners) {
				mDownloadTaskEvent.setDownloadTask(SingleDownloadTask.this);
				listener.taskDownloadStarted(mDownloadTaskEvent);
			}

		}

		@Override
		protected Long doInBackground(Void... params) {
			// Stays -1 when the network check fails or the task is cancelled before download()
			// runs.
			long totalSize = -1;

			// Fails fast as an ERROR, so the retry logic in onCancelled applies to a missing
			// network too.
			if (!NetworkUtils.isNetworkAvailable(MyApp.getContext())) {
				onExceptionOccurred(new DownloadTaskException(
						new NetworkErrorException("Network blocked.")));
				return totalSize;
			}

			// Download the targeted resource.
			if (!isCancelled()) {
				totalSize = download();
			}

			// Each post-processing step runs only if nothing before it cancelled the task, and a
			// failure deletes the partial data and cancels, so later steps are skipped.
			if (!isCancelled() && mNeedsVerify) {
				if (!verifyIntegrity()) {
					onExceptionOccurred(new DownloadTaskException(
							new DownloadDataIntegrityViolationException(
									"End-to-end data integrity problem !")));

					if (mWritingOnFile)
						mTempFile.delete();
					else
						mOutputStream = null;

					cancel(true);
				}
			}

			// This call resolves to AsyncDownloadTask.decompress, which renames the temp file and
			// extracts it, not to the outer method that returns true.
			if (!isCancelled() && mNeedsDecompression) {
				if (!decompress()) {
					onExceptionOccurred(new DownloadTaskException(
							new DownloadDataDecompressionException(
									"Data decompression problem !")));

					if (mWritingOnFile)
						mTempFile.delete();
					else
						mOutputStream = null;

					cancel(true);
				}
			}

			// Resolves to the outer decrypt(), which returns true, so this branch never reports an
			// error.
			if (!isCancelled() && mNeedsDecryption) {
				if (!decrypt()) {
					onExceptionOccurred(new DownloadTaskException(
							new DownloadDataDecryptionException(
									"Data decryption problem !")));

					if (mWritingOnFile)
						mTempFile.delete();
					else
						mOutputStream = null;
					// Cancel this task saying now that this process has
					// been
					// stopped due to an error.
					cancel(true);
				}
			}

			// The total from download() counts only the bytes of the last attempt, not
			// mPreviouslyDownloadedBytes.
			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
			// Check first the state of the task.
			// Note that the size of the download exclude the resumming size,
			// because in the case of DOWNLOADING state the downloadedSize
			// variable
			// includes the whole size, but we need to exclude it here.
			if (mState == DownloadTaskState.DOWNLOADING) {
				// Progress values are the cumulative bytes of this attempt, published by
				// receiveData on every buffer read.
				mDownloadElapsedTime = System.currentTimeMillis()
						- mDownloadStartTime;
				mDownloadedBytes = progress[0];

				// For example, 400 bytes kept, a 600-byte ranged reply and progress 300 give (700
				// * 100) / 1000 = 70 percent.
				if (getDownloadSize() > 0)
					mDownloadPercent = (getDownloadedSize() * 100)
							/ getDownloadSize();
				else
					mDownloadPercent = 0;

				mDownloadSpeed = mDownloadedBytes / mDownloadElapsedTime;
			} else if (mState == DownloadTaskState.PROCESSING) {
				mDecompressPercent = progress[0];
			}

			// Spread the progress events over the time: an event is raised
			// after 1% of the download size, kept between 1 KB and 1024 KB.
			double bytesTransferredThreshold = Math.max(Math.min(
					(0.01f * getDownloadSize()) / 1024, 1024), 1);
			// The threshold is 1% of the total in KB, clamped to 1..1024; for 10,000,000 bytes it
			// is about 97.66, so an event fires once 98 whole KB have arrived since the last one.
			// In PROCESSING mDownloadedBytes does not change, so no events fire for extraction.
			double kilobytesSinceLastEvent = (mDownloadedBytes - oldDownloadedBytes) / 1024;
			if (kilobytesSinceLastEvent > bytesTransferredThreshold) {
				oldDownloadedBytes = mDownloadedBytes;

				for (DownloadTaskListener listener : mDownloadTaskListeners) {
					mDownloadTaskEvent.setDownloadTask(SingleDownloadTask.this);
					listener.taskDownloadProgressChanged(mDownloadTaskEvent);
				}
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// The client may already be closed by receiveData; a second close failing is ignored.
			if (mHttpClient != null)
				try {
					mHttpClient.close();
				} catch (Exception e) {
				}

			Logger.debug("DownloadTask",
					"State of the task at the beginning of onPostExecute is  = "
							+ getState());

			// Reached only when the worker was not cancelled, since AsyncTask calls onCancelled
			// instead.
			if (mState != DownloadTaskState.ERROR) {
				if (mWritingOnFile) {
					if (mState == DownloadTaskState.DOWNLOADING)// To cover the
																// cancelling
					// during all the chained state.
					// (e.g. decompress, decrypt)
					{
						// A plain download without extraction ends in DOWNLOADING, so the finished
						// temp file takes the target name here.
						mTempFile.renameTo(mTargetFile);
					} else if (mState == DownloadTaskState.PROCESSING) {
						// To cover the cancelling during all the chained
						// state.
						// (e.g. decompress, decrypt)
						mTempFile.delete();
						// Extraction leaves the state at PROCESSING; the archive is deleted and
						// control falls through to COMPLETED.
						mTargetFile.delete();
					} else if (mState == DownloadTaskState.CANCELLED)// To
																		// cover
																		// the
																		// cancelling
					// and delete the temp file.
					{
						mTempFile.delete();
						return;
					} else if (mState == DownloadTaskState.STOPPED)// To cover
																	// the
																	// stopping.
					{// and don't delete the temp file cause there is a retry
						// to be
						// done.
						return;
					}
				}
				// In-memory downloads reach this line in any non-ERROR state, since the file
				// branches above apply only to file output.
				mState = DownloadTaskState.COMPLETED;

				Logger.debug("DownloadTask", "File downloaded successfully !!");
				Logger.debug("DownloadTask",
						"State of the task in OnPostMethod at the endding of onPostExecute  is = "
								+ getState());

				for (DownloadTaskListener listener : mDownloadTaskListeners) {
					mDownloadTaskEvent.setDownloadTask(SingleDownloadTask.this);
					listener.taskDownloadFinished(mDownloadTaskEvent);
				}
			} else if (mState == DownloadTaskState.ERROR) {

				// A failed attempt starts over from zero: the temp file or buffer is dropped
				// before the retry, so no Range header is sent next time.
				if (mWritingOnFile && mTempFile != null)
					mTempFile.delete();
				else
					mOutputStream = null;
				// Retry, Retry, Retry.... :)
				if (mCurrentTry < mRetriesOnFailure) {
					// mCurrentTry is above 1 after this, so the retry does not append the query
					// params again.
					mCurrentTry++;
					startExecution();
				} else {
					for (DownloadTaskListener listener : mDownloadTaskListeners) {
						mDownloadTaskEvent
								.setDownloadTask(SingleDownloadTask.this);

						mDownloadTaskEvent
								.setDownloadException(mDownloadException);

						listener.taskDownloadErrorOccurred(mDownloadTaskEvent);
					}
				}
			}
		}

		@Override
		protected void onCancelled(Long result) {
			Logger.debug("DownloadTask",
					"onCancelled called in single download async task!");
			if (mHttpClient != null)
				try {
					mHttpClient.close();
				} catch (Exception e) {
					Logger.error("DownloadTask",
							"Error in closing mHttpClient in single download task ");
				}

			// Every error path calls cancel(true), so in practice retries and error events are
			// driven from here rather than from onPostExecute.
			if (mState == DownloadTaskState.ERROR) {

				if (mWritingOnFile && mTempFile != null)
					mTempFile.delete();
				else
					mOutputStream = null;
				// Retry, Retry, Retry.... :)
				if (mCurrentTry < mRetriesOnFailure) {
					mCurrentTry++;
					startExecution();
				} else {
					for (DownloadTaskListener listener : mDownloadTaskListeners) {
						mDownloadTaskEvent
								.setDownloadTask(SingleDownloadTask.this);

						mDownloadTaskEvent
								.setDownloadException(mDownloadException);

						listener.taskDownloadErrorOccurred(mDownloadTaskEvent);
					}
				}
			}
		}

		// #region Worker Methods

		private long download() {
			Logger.debug("DownloadTask", "*** Start of Download Method ****");
			if (isCancelled())
				return -1L;

			// A fresh client per call, because the previous one is closed after each response or
			// redirect.
			mHttpClient = AndroidHttpClient.newInstance("DownloadTask");

			// POST re-sends the body on every try and redirect; GET carries the params in the URI
			// instead.
			if (mHttpMethod == HttpMethod.POST) {
				try {
					setQueryParams();
					mHttpRequest = new HttpPost(getUrl());
					((HttpPost) mHttpRequest).setEntity(mHttpEntity);
				} catch (UnsupportedEncodingException e) {
					onExceptionOccurred(new DownloadTaskException(e));
					return -1L;
				}
			} else {
				// add query params
				if (!mIsRedirection && mCurrentTry == 1)
					addQueryParams();

				mHttpRequest = new HttpGet(getUrl());
			}

			// Connection and read timeouts apply per request; a read timeout surfaces as an
			// IOException in receiveData.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIME_OUT);

			HttpConnectionParams.setSoTimeout(httpParameters, TRANSFER_TIME_OUT);
			mHttpRequest.setParams(httpParameters);

			Logger.debug("DownloadTask", "# Try = " + mCurrentTry);
			Logger.debug("DownloadTask", mUri.toString());

			// Setup the requested data location.
			if (mWritingOnFile) {
				// The temp file length is the resume offset; it is 0 when no temp file exists.
				mPreviouslyDownloadedBytes = mTempFile.length();

				// A leftover target file is removed so the rename at the end cannot clash with it.
				if (mTargetFile.exists()) {
					Logger.debug("DownloadTask",
							"File already exists, so it will be deleted then created from scrach..");
					mTargetFile.delete();
				}

				if (mTempFile.exists()) {
					Logger.debug("DownloadTask",
							"Temp file already exists and it's size = "
									+ mTempFile.length());

					if (mResumable) {
						// For example, 4096 bytes already on disk send the header "bytes=4096-",
						// asking for the rest of the body only.
						mHttpRequest.setHeader("Range", "bytes="
								+ mPreviouslyDownloadedBytes + "-");
						mIsResuming = true;
						Logger.debug("DownloadTask",
								"Allow resming option is enabled !");
					} else {
						Logger.debug("DownloadTask",
								"Allow resming option is disabled, so the file will deleted then overwrite !");
						mTempFile.delete();
						mPreviouslyDownloadedBytes = 0;
						mTempFile = new File(mTargetFile.getPath()
								+ TEMP_FILE_EXTENSION);
					}
				}

			} else {
				// The first attempt has no buffer; later attempts resume from the bytes it already
				// holds.
				if (mOutputStream == null) {
					mOutputStream = new ByteArrayOutputStream();
					mPreviouslyDownloadedBytes = 0;
				} else if (mResumable) {
					mPreviouslyDownloadedBytes = ((ByteArrayOutputStream) mOutputStream)
							.size();
					mHttpRequest.setHeader("Range", "bytes="
							+ mPreviouslyDownloadedBytes + "-");
					mIsResuming = true;
					Logger.debug("DownloadTask",
							"Allow resming option is enabled !");
				} else {
					Logger.debug("DownloadTask",
							"Allow resming option is disabled, so the file will deleted then overwrite !");

					mOutputStream = new ByteArrayOutputStream();
					mPreviouslyDownloadedBytes = 0;
				}
			}

			try {
				// An IOException here, such as a timeout or refused connection, becomes an ERROR
				// and a retry.
				mHttpResponse = mHttpClient.execute(mHttpRequest);
			} catch (IOException e) {
				onExceptionOccurred(new DownloadTaskException(e));
				return -1L;
			}

			if (mHttpResponse == null) {
				onExceptionOccurred(new DownloadTaskException("No Response !!"));
				return -1L;
			}

			// Resolving the response header.
			mResponseContentLength = mHttpResponse.getEntity()
					.getContentLength();
			// Only the first ETag header is used for verification.
			Header eTagHeader = mHttpResponse.getFirstHeader("ETag");
			if (eTagHeader != null)
				mETag = eTagHeader.getValue();

			// A negative length means the server sent none, so the size is treated as unknown.
			if (mResponseContentLength < 0)
				mResponseContentLength = DOWNLOAD_SIZE_UNKNOWN;

			mStatusCode = mHttpResponse.getStatusLine().getStatusCode();

			if (mStatusCode == HttpURLConnection.HTTP_MOVED_PERM
					|| mStatusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				Header[] headers = mHttpResponse.getHeaders("Location");

				if (headers != null && headers.length != 0) {
					// The last Location header wins; the new URI is stored in mUri, so later
					// retries go straight to it.
					String newUrl = headers[headers.length - 1].getValue();
					mUri = Uri.parse(newUrl);

					mIsRedirection = true;

					if (mHttpClient != null)
						try {
							mHttpClient.close();
						} catch (Exception e) {
							Logger.error("DownloadTask", e.getMessage());
						}
					// Recursion follows each redirect in turn; there is no limit on the chain
					// length here.
					return isCancelled() ? -1L
							: download();
				}
			}

			// Make sure there is enough space to download the file.

			long freeSpace = StorageUtils.getAvailableExternalStorage();
			Logger.debug("DownloadTask", "storage = " + freeSpace
					+ "    Content Length = " + mResponseContentLength);

			// With extraction, room is needed for the archive and its extracted files, so e.g. a
			// 300 MB download needs more than 600 MB free.
			if (getDownloadSize() > freeSpace && !mNeedsDecompression
					|| 2 * (getDownloadSize()) > freeSpace
					&& mNeedsDecompression) {
				onExceptionOccurred(new InsufficientDiskSpaceException(
						"Insufficient Disk Space"));
				return -1L;
			}
			if (isCancelled())
				return -1L;

			if (mIsResuming) {
				// 206 means the server honoured the Range header, so the new bytes are appended to
				// the kept ones.
				if (mStatusCode == HttpURLConnection.HTTP_PARTIAL) {
					Logger.debug("DownloadTask",
							"The sever supports resuming, so the new data will be appended to the old existing file. ");
				} else {
					Logger.debug("DownloadTask",
							"The sever doesn't support resuming, so the data will be overwritten. ");

					if (mWritingOnFile) {
						mTempFile.delete();
						mPreviouslyDownloadedBytes = 0;
						mTempFile = new File(mTargetFile.getPath() + TEMP_FILE_EXTENSION);
					} else {
						mOutputStream = new ByteArrayOutputStream();
						mPreviouslyDownloadedBytes = 0;
					}
				}
			}
			if (isCancelled())
				return -1L;

			// Print out the request headers for information.
			Header[] headers = mHttpRequest.getAllHeaders();
			Logger.debug("DownloadTask",
					"Status Code : "
							+ mHttpResponse.getStatusLine().getStatusCode());
			Logger.debug("DownloadTask", "totalSize(Content Length) = "
					+ mResponseContentLength);

			Logger.debug("DownloadTask", "------------- Request Header ----------------");
			for (int i = 0; i < headers.length; i++)
				Logger.debug("DownloadTask", "header  Name = "
						+ headers[i].getName() + "  Value = "
						+ headers[i].getValue());

			// Print out the response headers for information.
			headers = mHttpResponse.getAllHeaders();
			Logger.debug("DownloadTask", "------------- Response Header ----------------");
			for (int i = 0; i < headers.length; i++)
				Logger.debug("DownloadTask", "header  Name = "
						+ headers[i].getName() + "  Value = "
						+ headers[i].getValue());

			if (isCancelled())
				return -1L;

			// Get the response streams.
			InputStream input;
			try {
				input = mHttpResponse.getEntity().getContent();
			} catch (IllegalStateException e) {
				onExceptionOccurred(new DownloadTaskException(e));
				return -1L;
			} catch (IOException e) {
				onExceptionOccurred(new DownloadTaskException(e));
				return -1L;
			}
			if (isCancelled())
				return -1L;

			if (mWritingOnFile) {
				try {
					// Append mode continues a resumed temp file; after a restart the file was
					// deleted, so writing starts from empty.
					mOutputStream = new FileOutputStream(mTempFile, true);
				} catch (FileNotFoundException e) {
					onExceptionOccurred(new DownloadTaskException(e));
					return -1L;
				}
			}
			// The stream was just opened, so it is closed before leaving to avoid holding the
			// file.
			if (isCancelled()) {
				try {
					mOutputStream.close();
				} catch (IOException e) {
				}
				return -1L;
			}

			// receiving data
			long totalDownloadedBytes = 0;
			try {
				totalDownloadedBytes = receiveData(input);
			} catch (IOException e) {
				// cancel(true) interrupts the read with an IOException; after a user stop or
				// cancel that exception is expected and swallowed.
				if (mState != DownloadTaskState.STOPPED
						&& mState != DownloadTaskState.CANCELLED) {
					onExceptionOccurred(new DownloadTaskException(e));
					return -1L;
				}
			}

			Logger.debug("DownloadTask", "Download State is " + mState);
			// A cancelled download discards its data; a stopped one keeps it for resuming.
			if (mState == DownloadTaskState.CANCELLED) {
				if (mWritingOnFile)
					mTempFile.delete();
				else
					mOutputStream = null;
				Logger.debug("DownloadTask", "Data Deleted...");
			}

			Logger.debug("DownloadTask", "End of Download Method");
			return totalDownloadedBytes;
		}

		/**
		 * Receive the data and write it to the output stream.
		 * 
		 * @param input
		 *            the input stream to read data from it.
		 * 
		 * @return numberOfBytesCopied the total downloaded bytes.
		 * 
		 * @throws IOException
		 */
		private long receiveData(InputStream input) throws IOException {

			if (isCancelled())
				return -1L;

			// DOWNLOADING is set only once a response is being read, so a cancel before this point
			// goes through the INITIAL branch of cancelExecution.
			mState = DownloadTaskState.DOWNLOADING;

			long numberOfBytesCopied = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);

			try {
				while (!isCancelled()) {
					int count = in.read(buffer, 0, BUFFER_SIZE);
					if (count == -1)
						break;
					mOutputStream.write(buffer, 0, count);
					numberOfBytesCopied += count;
					// Publishes the running total of this attempt; onProgressUpdate adds the kept
					// bytes itself.
					publishProgress(numberOfBytesCopied);
				}
			} finally {
				Logger.debug("DownloadTask", "Number of Bytes have been copied = "
						+ numberOfBytesCopied);
				Logger.debug("DownloadTask", "Close all Stream Connections  !!!");
				// Closing the client and streams in finally means a cancelled or failed read
				// leaves nothing open; closing a ByteArrayOutputStream keeps its bytes readable.
				if (mHttpClient != null)
					try {
						mHttpClient.close();
					} catch (Exception e) {
					}

				// Cleanup.
				mOutputStream.close();
				in.close();
				input.close();
			}

			return numberOfBytesCopied;
		}

		private boolean decompress() {

			// In-memory downloads are not extracted and count as success.
			boolean result = true;

			if (mWritingOnFile) {
				// firstly rename the temmp_file till it's real extension after
				// that it will become corrupted file.
				mTempFile.renameTo(mTargetFile);

				Logger.debug("DownloadTask", "Before decompressing  ........");
				Logger.debug("DownloadTask", mTargetFile.getPath());
				Logger.debug("DownloadTask", mTargetFile.getParent() + "/");

				result = decompressZipFile(mTargetFile.getPath(),
						mExtractionLocation);
			}

			return result;
		}

		private boolean decompressZipFile(String filePath, String location) {

			mDecompressedSize = 0;

			Logger.debug("DownloadTask", "inside decompressZipFile");
			InputStream is;
			ZipInputStream zis;
			// PROCESSING tells onProgressUpdate to treat published values as extraction
			// percentages, and tells onPostExecute to delete the archive.
			mState = DownloadTaskState.PROCESSING;
			try {

				is = new FileInputStream(filePath);
				zis = new ZipInputStream(new BufferedInputStream(is));
				ZipEntry ze;

				// get the number of files in zip file
				byte[] buffer = new byte[1024];
				int count;
				// ZipFile is opened only to count entries, giving a denominator for the progress
				// percentage before streaming.
				ZipFile zipFile = new ZipFile(filePath);
				Logger.debug("DownloadTask", "number of files = " + zipFile.size());
				int countAllFiles = zipFile.size();
				zipFile.close();

				if (countAllFiles > 0) {
					long countFiles = 0;

					Logger.debug("DownloadTask", "Before while in decompress");
					while ((ze = zis.getNextEntry()) != null) {

						countFiles++;
						// For example, with 3 entries the published values are 33, 66 and 100,
						// since the division is done on longs.
						int percent = (int) Math
								.ceil((countFiles * 100) / countAllFiles);

						publishProgress((long) percent);

						String fileName = ze.getName();

						// Each entry path is checked before anything is written, so a bad entry
						// aborts the extraction with false.
						File entryFile = resolveEntryFile(location, fileName);

						if (ze.isDirectory()) {
							entryFile.mkdirs();
							continue;
						}

						// Entries are written under the resolved path; its parent folders are made
						// first, as an archive need not list them as entries of their own.
						entryFile.getParentFile().mkdirs();
						FileOutputStream fout = new FileOutputStream(entryFile);

						// mDecompressedSize adds up the uncompressed bytes written across all
						// entries.
						while ((count = zis.read(buffer)) != -1) {
							mDecompressedSize += count;
							fout.write(buffer, 0, count);
						}

						fout.close();
						zis.closeEntry();
					}

					zis.close();
					return true;
				}
			} catch (IOException e) {
				Logger.error("DownloadTask",
						"IOException Error occurred in decompress method! "
								+ e.getMessage());
				return false;
			} catch (Exception e) {
				Logger.error("DownloadTask",
						"Exception Error occurred in decompress method! "
								+ e.getMessage());
				return false;
			}

			// Reached when the archive has no entries, which counts as a failed extraction.
			return false;
		}

		private File resolveEntryFile(String location, String fileName)
				throws IOException {
			File entryFile = new File(location + fileName);
			// Appending a name and taking its parent gives the folder itself whether or not
			// location ends with a separator; "/sdcard/dl//" gives "/sdcard/dl".
			File baseDir = new File(location + "x").getParentFile();
			if (baseDir == null)
				baseDir = new File(".");
			String basePath = baseDir.getCanonicalPath();
			String entryPath = entryFile.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			// Canonical paths resolve ".." and links, e.g. an entry "../a" under "/sdcard/dl/"
			// becomes "/sdcard/a", which lacks the prefix and is rejected.
			if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix))
				throw new IOException("Zip entry is outside of the extraction folder: "
						+ fileName);
			return entryFile;
		}

		// #endregion
	}

	// #endregion
}
