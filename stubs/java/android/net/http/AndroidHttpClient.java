/*
 * A stand-in for android.net.http.AndroidHttpClient, because the class was removed from the Android
 * SDK (android-all 35 has none). Like the platform class it hands on to an Apache DefaultHttpClient
 * (here HttpClient 4.5) with the given user agent and automatic redirects off, since
 * SingleDownloadTask follows 301 and 302 itself. DefaultHttpClient rather than HttpClientBuilder
 * because under Robolectric the older org.apache.http.conn.ssl classes of android-all load first and
 * break HttpClientBuilder's SSLConnectionSocketFactory (NoSuchFieldError INSTANCE). For the same
 * reason the default https scheme (android-all's SSLSocketFactory) can't connect, so https goes
 * through the JVM's default TLS sockets, which check the certificate and the host name.
 */
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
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
		delegate.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new TlsSocketFactory()));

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

	/** TLS over the JVM's default socket factory, with the host name checked as https does. */
	private static final class TlsSocketFactory implements SchemeLayeredSocketFactory
	{
		public Socket createSocket(HttpParams params)
		{
			return new Socket();
		}

		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException
		{
			Socket plain = socket != null ? socket : new Socket();
			if (local != null)
				plain.bind(local);
			plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException
		{
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = tls.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			tls.startHandshake();
			return tls;
		}

		public boolean isSecure(Socket socket)
		{
			return true;
		}
	}
}
