/*
 * Part of the stand-in server (see StubServer): the YouTube hosts the app reads, made from
 * youtube.json in the data folder: www.googleapis.com/youtube/v3/playlistItems (Data API v3 pages),
 * gdata.youtube.com/feeds/api/videos/ID/comments and /feeds/api/users/ID (GData v2 JSON), and the
 * i.ytimg.com video thumbnails and user pictures. Answers carry the fields the app asks for.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class YouTubeApi {

	private static final String PAGE_TOKEN_PREFIX = "CP";

	private final File mDataDir;
	/**
	 * Playlist id to its items, each made from the playlist's count and patterns.
	 */
	private final Map<String, List<Map<String, Object>>> mPlaylistItems = new LinkedHashMap<String, List<Map<String, Object>>>();
	/**
	 * Video id to its item in the lists above.
	 */
	private final Map<String, Map<String, Object>> mVideos = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> mComments;

	YouTubeApi(File dataDir) throws IOException {
		mDataDir = dataDir;
		Map<String, Object> data = StubServer.readJson(new File(dataDir, "youtube.json"));
		for (Map<String, Object> playlist : ContentApi.list(data, "playlists")) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			int count = ((Number) playlist.get("count")).intValue();
			for (int n = 1; n <= count; n++) {
				Map<String, Object> video = new LinkedHashMap<String, Object>();
				video.put("id", String.format((String) playlist.get("videoId"), n));
				video.put("title", String.format((String) playlist.get("title"), n));
				if (playlist.get("description") != null)
					video.put("description", String.format((String) playlist.get("description"), n));
				video.put("playlist", playlist);
				items.add(video);
				mVideos.put((String) video.get("id"), video);
			}
			mPlaylistItems.put((String) playlist.get("id"), items);
		}
		for (Map<String, Object> user : ContentApi.list(data, "users"))
			mUsers.put((String) user.get("id"), user);
		mComments = ContentApi.list(data, "comments");
	}

	/**
	 * One page of a playlist: maxResults items from the page token on, with nextPageToken while
	 * items remain; null for an unknown playlist.
	 */
	Object getPlaylistItems(Map<String, String> query) {
		List<Map<String, Object>> items = mPlaylistItems.get(query.get("playlistId"));
		if (items == null)
			return null;
		String token = query.get("pageToken");
		int start = token == null ? 0 : Integer.parseInt(token.substring(PAGE_TOKEN_PREFIX.length()));
		int end = Math.min(start + Integer.parseInt(query.get("maxResults")), items.size());
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> video : items.subList(start, end)) {
			Map<String, Object> snippet = new LinkedHashMap<String, Object>();
			snippet.put("title", video.get("title"));
			if (video.get("description") != null)
				snippet.put("description", video.get("description"));
			Map<String, Object> resourceId = new LinkedHashMap<String, Object>();
			resourceId.put("videoId", video.get("id"));
			snippet.put("resourceId", resourceId);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("snippet", snippet);
			page.add(item);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (end < items.size())
			result.put("nextPageToken", PAGE_TOKEN_PREFIX + end);
		result.put("items", page);
		return result;
	}

	/**
	 * The GData v2 feeds: a video's comments (those given for the video or for its playlist) and a
	 * user's entry with its picture; null for anything else.
	 */
	Object getFeed(String path) {
		String[] parts = path.split("/");
		// "/feeds/api/videos/ID/comments" splits into "", "feeds", "api", "videos", ID, "comments".
		if (parts.length == 6 && path.startsWith("/feeds/api/videos/") && parts[5].equals("comments")) {
			Map<String, Object> video = mVideos.get(parts[4]);
			if (video == null)
				return null;
			String playlistId = (String) ((Map<?, ?>) video.get("playlist")).get("id");
			List<Object> entries = new ArrayList<Object>();
			for (Map<String, Object> comment : mComments) {
				if (parts[4].equals(comment.get("video")) || playlistId.equals(comment.get("playlist")))
					entries.add(commentEntry(comment));
			}
			Map<String, Object> feed = new LinkedHashMap<String, Object>();
			feed.put("entry", entries);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("feed", feed);
			return result;
		}
		if (parts.length == 5 && path.startsWith("/feeds/api/users/")) {
			Map<String, Object> user = mUsers.get(parts[4]);
			if (user == null)
				return null;
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("url", "http://i.ytimg.com/i/" + user.get("id") + "/1.jpg");
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("media$thumbnail", picture);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("entry", entry);
			return result;
		}
		return null;
	}

	/**
	 * i.ytimg.com: /vi/VIDEO/{,mq,hq,sd}default.jpg is the thumbnail of the video's playlist,
	 * /i/USER/1.jpg the user's picture; null for anything else.
	 */
	File getImage(String path) {
		String[] parts = path.split("/");
		if (parts.length == 4 && parts[1].equals("vi") && parts[3].matches("(|mq|hq|sd)default\\.jpg")) {
			Map<String, Object> video = mVideos.get(parts[2]);
			return video == null ? null : new File(mDataDir, (String) ((Map<?, ?>) video.get("playlist")).get("thumb"));
		}
		if (parts.length == 4 && parts[1].equals("i") && parts[3].equals("1.jpg")) {
			Map<String, Object> user = mUsers.get(parts[2]);
			return user == null ? null : new File(mDataDir, (String) user.get("photo"));
		}
		return null;
	}

	private Map<String, Object> commentEntry(Map<String, Object> comment) {
		Map<String, Object> user = mUsers.get(comment.get("author"));
		Map<String, Object> author = new LinkedHashMap<String, Object>();
		author.put("name", text(user.get("name")));
		author.put("yt$userId", text(user.get("id")));
		List<Object> authors = new ArrayList<Object>();
		authors.add(author);
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("content", text(comment.get("text")));
		entry.put("author", authors);
		return entry;
	}

	/**
	 * GData JSON wraps each text value as {"$t": value}.
	 */
	private static Map<String, Object> text(Object value) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("$t", value);
		return result;
	}
}
