/*
 * A stand-in for android.net.http.AndroidHttpClient, because the class was removed from the Android
 * SDK (android-all 35 has none). Like the platform class it hands on to an Apache DefaultHttpClient
 * (here HttpClient 4.5) with the given user agent and automatic redirects off, since
 * SingleDownloadTask follows 301 and 302 itself. DefaultHttpClient rather than HttpClientBuilder
 * because under Robolectric the older org.apache.http.conn.ssl classes of android-all load first and
 * break HttpClientBuilder's SSLConnectionSocketFactory (NoSuchFieldError INSTANCE).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient
{
	private final DefaultHttpClient mDelegate;

	private AndroidHttpClient(DefaultHttpClient delegate)
	{
		mDelegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent)
	{
		DefaultHttpClient delegate = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
		HttpClientParams.setRedirecting(delegate.getParams(), false);

		return new AndroidHttpClient(delegate);
	}

	/**
	 * Params set on the request (e.g. HttpConnectionParams timeouts) override the client's for that
	 * request.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException
	{
		return mDelegate.execute(request);
	}

	/**
	 * Shuts the connections down; a response body still being read then fails.
	 */
	public void close()
	{
		mDelegate.getConnectionManager().shutdown();
	}
}
