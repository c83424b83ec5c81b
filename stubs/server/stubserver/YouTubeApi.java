/*
 * Part of the stand-in server (see StubServer): the YouTube hosts the app reads, made from
 * youtube.json in the data folder: www.googleapis.com/youtube/v3/playlistItems (Data API v3 pages),
 * gdata.youtube.com/feeds/api/videos/ID/comments and /feeds/api/users/ID (GData v2 JSON), and the
 * i.ytimg.com video thumbnails and user pictures.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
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
				// One video a day from the playlist's date on.
				video.put("publishedAt", Instant.ofEpochSecond(((Number) playlist.get("date")).longValue() + (n - 1) * 86400L).toString());
				video.put("position", n - 1);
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
	 * One page of a playlist: maxResults items (5 when not given, 50 at most) from the page token
	 * on, with nextPageToken while items remain; null for an unknown playlist or token.
	 */
	Object getPlaylistItems(Map<String, String> query) {
		List<Map<String, Object>> items = mPlaylistItems.get(query.get("playlistId"));
		if (items == null)
			return null;
		int pageSize = query.containsKey("maxResults") ? Math.min(Integer.parseInt(query.get("maxResults")), 50) : 5;
		int start = 0;
		String token = query.get("pageToken");
		if (token != null && token.length() > 0) {
			if (!token.matches(PAGE_TOKEN_PREFIX + "\\d+"))
				return null;
			start = Integer.parseInt(token.substring(PAGE_TOKEN_PREFIX.length()));
		}
		int end = Math.min(start + pageSize, items.size());
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("kind", "youtube#playlistItemListResponse");
		if (end < items.size())
			result.put("nextPageToken", PAGE_TOKEN_PREFIX + end);
		if (start > 0)
			result.put("prevPageToken", PAGE_TOKEN_PREFIX + Math.max(start - pageSize, 0));
		Map<String, Object> pageInfo = new LinkedHashMap<String, Object>();
		pageInfo.put("totalResults", items.size());
		pageInfo.put("resultsPerPage", pageSize);
		result.put("pageInfo", pageInfo);
		List<Object> page = new ArrayList<Object>();
		for (int i = start; i < end; i++) {
			Map<String, Object> video = items.get(i);
			String videoId = (String) video.get("id");
			Map<String, Object> snippet = new LinkedHashMap<String, Object>();
			snippet.put("publishedAt", video.get("publishedAt"));
			snippet.put("title", video.get("title"));
			if (video.get("description") != null)
				snippet.put("description", video.get("description"));
			Map<String, Object> thumbnails = new LinkedHashMap<String, Object>();
			thumbnails.put("default", thumbnail(videoId, "", 120, 90));
			thumbnails.put("medium", thumbnail(videoId, "mq", 320, 180));
			thumbnails.put("high", thumbnail(videoId, "hq", 480, 360));
			snippet.put("thumbnails", thumbnails);
			snippet.put("playlistId", query.get("playlistId"));
			snippet.put("position", video.get("position"));
			Map<String, Object> resourceId = new LinkedHashMap<String, Object>();
			resourceId.put("kind", "youtube#video");
			resourceId.put("videoId", videoId);
			snippet.put("resourceId", resourceId);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("kind", "youtube#playlistItem");
			item.put("snippet", snippet);
			page.add(item);
		}
		result.put("items", page);
		return result;
	}

	/**
	 * The GData v2 feeds: a video's comments (those given for the video or for its playlist, paged
	 * by start-index and max-results) and a user's entry with its picture; null for anything else.
	 */
	Object getFeed(String path, Map<String, String> query) {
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
					entries.add(commentEntry(parts[4], entries.size() + 1, comment));
			}
			int total = entries.size();
			int start = query.containsKey("start-index") ? Integer.parseInt(query.get("start-index")) - 1 : 0;
			int max = query.containsKey("max-results") ? Integer.parseInt(query.get("max-results")) : 25;
			entries = new ArrayList<Object>(entries.subList(Math.min(start, total), Math.min(start + max, total)));
			Map<String, Object> feed = new LinkedHashMap<String, Object>();
			feed.put("openSearch$totalResults", text(total));
			feed.put("openSearch$startIndex", text(start + 1));
			feed.put("entry", entries);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("version", "1.0");
			result.put("encoding", "UTF-8");
			result.put("feed", feed);
			return result;
		}
		if (parts.length == 5 && path.startsWith("/feeds/api/users/")) {
			Map<String, Object> user = mUsers.get(parts[4]);
			if (user == null)
				return null;
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("title", text(user.get("name")));
			entry.put("yt$userId", text(user.get("id")));
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("url", "http://i.ytimg.com/i/" + user.get("id") + "/1.jpg");
			entry.put("media$thumbnail", picture);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("version", "1.0");
			result.put("encoding", "UTF-8");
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

	private Map<String, Object> commentEntry(String videoId, int number, Map<String, Object> comment) {
		Map<String, Object> user = mUsers.get(comment.get("author"));
		Map<String, Object> author = new LinkedHashMap<String, Object>();
		author.put("name", text(user.get("name")));
		author.put("uri", text("http://gdata.youtube.com/feeds/api/users/" + user.get("id")));
		author.put("yt$userId", text(user.get("id")));
		List<Object> authors = new ArrayList<Object>();
		authors.add(author);
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("id", text("tag:youtube.com,2008:video:" + videoId + ":comment:" + number));
		entry.put("content", text(comment.get("text")));
		entry.put("author", authors);
		return entry;
	}

	private static Map<String, Object> thumbnail(String videoId, String quality, int width, int height) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("url", "https://i.ytimg.com/vi/" + videoId + "/" + quality + "default.jpg");
		result.put("width", width);
		result.put("height", height);
		return result;
	}

	/**
	 * GData JSON wraps each text value as {"$t": value}.
	 */
	private static Map<String, Object> text(Object value) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("$t", value instanceof String ? value : String.valueOf(value));
		return result;
	}
}
