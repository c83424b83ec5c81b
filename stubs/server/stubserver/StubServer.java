/*
 * Stand-in for the outside servers the app reads, which can't be reached here: the content site
 * (content-host.example: API and files), its media host (media.example: files), the YouTube Data
 * API (www.googleapis.com), the old GData feeds (gdata.youtube.com) and the thumbnails host
 * (i.ytimg.com). It answers on 127.0.0.1, HTTP on port 80 and HTTPS on 443, telling the hosts
 * apart by the Host header; a hosts file (stubs/hosts, given by -Djdk.net.hosts.file) sends the
 * names there. Every answer is made from the data folder (stubs/server-data) and the request;
 * anything else is 404. Files under web/ are served with ETag (the file's MD5) and resume ranges.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	private static final String KEYSTORE_PASSWORD = "changeit";

	private static final String API_PATH = "/app/api/web/v1/";
	private static final String CONTENT_FILES_PATH = "/app/backend/web/";
	private static final String MEDIA_FILES_PATH = "/backend/web/";

	/**
	 * The size subfolders the app puts before an image's file name (ResourcesManager
	 * .getSuitableImageUrl); one copy of each image here serves every size.
	 */
	private static final List<String> IMAGE_SIZE_FOLDERS = Arrays.asList("m", "h", "x", "xx");

	private static StubServer sInstance;
	private static final List<String> sRegisteredIds = Collections.synchronizedList(new ArrayList<String>());

	private final File mWebDir;
	private final ContentApi mContentApi;
	private final YouTubeApi mYouTubeApi;
	private final ExecutorService mExecutor;
	private HttpServer mHttpServer;
	private HttpsServer mHttpsServer;

	private StubServer(File dataDir) throws IOException {
		mWebDir = new File(dataDir, "web").getCanonicalFile();
		mContentApi = new ContentApi(dataDir, sRegisteredIds);
		mYouTubeApi = new YouTubeApi(dataDir);
		mExecutor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * Starts the server once; later calls return the running one. The keystore holds the
	 * self-signed certificate for HTTPS (build/stub-keystore.sh makes it); when null, the file of
	 * -Djavax.net.ssl.trustStore is used, as the tests trust that same file.
	 */
	public static synchronized StubServer start(File dataDir, File keystore) throws Exception {
		if (sInstance != null)
			return sInstance;
		if (keystore == null)
			keystore = new File(System.getProperty("javax.net.ssl.trustStore"));
		StubServer server = new StubServer(dataDir);
		InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });

		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagers.getKeyManagers(), null, null);

		server.mHttpServer = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
		server.mHttpsServer = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
		server.mHttpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		for (HttpServer httpServer : new HttpServer[] { server.mHttpServer, server.mHttpsServer }) {
			httpServer.createContext("/", server);
			httpServer.setExecutor(server.mExecutor);
			httpServer.start();
		}
		sInstance = server;
		return server;
	}

	public static synchronized void stop() {
		if (sInstance == null)
			return;
		sInstance.mHttpServer.stop(0);
		sInstance.mHttpsServer.stop(0);
		sInstance.mExecutor.shutdownNow();
		sInstance = null;
	}

	/**
	 * The device ids received by gcm-users/byRegId/ID, oldest first.
	 */
	public static List<String> getRegisteredIds() {
		synchronized (sRegisteredIds) {
			return new ArrayList<String>(sRegisteredIds);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			// A form POST carries its parameters in the body.
			if (exchange.getRequestMethod().equals("POST"))
				query.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Object json = null;
			File file = null;
			if (host.equals("content-host.example") && path.startsWith(API_PATH))
				json = mContentApi.answer(path.substring(API_PATH.length()));
			else if (host.equals("content-host.example") && path.startsWith(CONTENT_FILES_PATH))
				file = getWebFile(path.substring(CONTENT_FILES_PATH.length()));
			else if (host.equals("media.example") && path.startsWith(MEDIA_FILES_PATH))
				file = getWebFile(path.substring(MEDIA_FILES_PATH.length()));
			else if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/playlistItems"))
				json = mYouTubeApi.getPlaylistItems(query);
			else if (host.equals("gdata.youtube.com"))
				json = mYouTubeApi.getFeed(path);
			else if (host.equals("i.ytimg.com"))
				file = mYouTubeApi.getImage(path);

			if (json != null)
				send(exchange, 200, "application/json; charset=UTF-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
			else if (file != null && file.isFile())
				sendFile(exchange, file);
			else
				send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			// A malformed request (e.g. a non-numeric paging value) is the client's fault.
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/**
	 * The file at a path under web/, or in its folder when the path has an image size subfolder;
	 * null when there is none or the path leaves web/.
	 */
	private File getWebFile(String path) throws IOException {
		File file = new File(mWebDir, path).getCanonicalFile();
		if (!file.isFile() && file.getParentFile() != null && IMAGE_SIZE_FOLDERS.contains(file.getParentFile().getName()))
			file = new File(file.getParentFile().getParentFile(), file.getName());
		return file.getPath().startsWith(mWebDir.getPath() + File.separator) && file.isFile() ? file : null;
	}

	/**
	 * Sends the whole file, or with "Range: bytes=FIRST-" (how the download code resumes) the rest
	 * of it from FIRST as 206 with Content-Range; a range past the end is 416.
	 */
	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
		String type = URLConnection.guessContentTypeFromName(file.getName());
		type = type == null ? "application/octet-stream" : type;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.matches("bytes=\\d+-")) {
			send(exchange, 200, type, data);
			return;
		}
		int first = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
		if (first >= data.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(exchange, 416, "text/plain", "Range Not Satisfiable".getBytes(StandardCharsets.UTF_8));
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + (data.length - 1) + "/" + data.length);
		send(exchange, 206, type, Arrays.copyOfRange(data, first, data.length));
	}

	/**
	 * The download code checks a whole download against the ETag as its MD5 in hex.
	 */
	private static String md5(byte[] data) {
		StringBuilder result = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				result.append(String.format("%02x", b));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
		}
		return query;
	}

	static Map<String, Object> readJson(File file) throws IOException {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		return data;
	}
}
