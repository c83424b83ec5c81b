/*
 * Part of the stand-in server (see StubServer): the content site's API
 * (content-host.example/app/api/web/v1/...). Every answer is made from videos.json, audios.json,
 * texts.json and slides.json in the data folder, in the JSON shapes the app's tasks in
 * controllers/tasks/server parse.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentApi {

	/**
	 * Audio urls and video download links are full urls on the media host; every other file path
	 * stays relative, as the app adds its own base url to them.
	 */
	private static final String MEDIA_FILES_URL = "http://media.example/backend/web/";

	/**
	 * Slide content types as the app numbers them (ContentGenericType).
	 */
	private static final List<String> CONTENT_TYPES = Arrays.asList("video", "audio", "text");

	private final Map<String, Object> mVideos;
	private final Map<String, Object> mAudios;
	private final Map<String, Object> mTexts;
	private final Map<String, Object> mSlides;
	private final List<String> mRegisteredIds;

	ContentApi(File dataDir, List<String> registeredIds) throws IOException {
		mVideos = StubServer.readJson(new File(dataDir, "videos.json"));
		mAudios = StubServer.readJson(new File(dataDir, "audios.json"));
		mTexts = StubServer.readJson(new File(dataDir, "texts.json"));
		mSlides = StubServer.readJson(new File(dataDir, "slides.json"));
		mRegisteredIds = registeredIds;
	}

	/**
	 * Answers one API path (the part after "v1/"); null when there is no such resource.
	 */
	Object answer(String path) {
		String[] parts = path.split("/");
		if (path.equals("slides"))
			return getSlides();
		if (path.equals("video-sections"))
			return getVideoSections();
		if (path.equals("video-series/index2"))
			return getVideoSeries();
		if (path.equals("audio-sections"))
			return getAudioSections();
		if (path.equals("audio-series/index2"))
			return getAudioSeries();
		if (path.equals("text-sections"))
			return getTextSections();
		if (path.equals("fatwa-types"))
			return getFatwaTypes();
		if (parts.length == 3 && path.startsWith("audios/bySerie/"))
			return getAudiosBySerie(parts[2]);
		if (parts.length == 3 && path.startsWith("texts/bySectionShort/"))
			return getTextsBySection(parts[2]);
		if (parts.length == 2 && parts[0].equals("texts"))
			return getText(parts[1]);
		if (path.startsWith("gcm-users/byRegId/") && parts.length > 2) {
			mRegisteredIds.add(path.substring("gcm-users/byRegId/".length()));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("result", Boolean.TRUE);
			return result;
		}
		return null;
	}

	private List<Object> getSlides() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> slide : list(mSlides, "slides")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("slide_id", slide.get("id"));
			item.put("slide_image", slide.get("image"));
			item.put("content_type", CONTENT_TYPES.indexOf(slide.get("type")) + 1);
			item.put("content_section", slide.get("section"));
			// A slide without a serie or a file sends null there, which the app reads as -1.
			item.put("content_serie", slide.get("serie"));
			item.put("content_file", slide.get("file"));
			result.add(item);
		}
		return result;
	}

	private List<Object> getVideoSections() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> section : list(mVideos, "sections")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("video_section_id", section.get("id"));
			item.put("video_section_name", section.get("name"));
			item.put("video_section_image", section.get("image"));
			result.add(item);
		}
		return result;
	}

	private List<Object> getVideoSeries() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> section : list(mVideos, "sections")) {
			for (Map<String, Object> serie : list(section, "series")) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("video_serie_id", serie.get("id"));
				item.put("video_section_id", section.get("id"));
				item.put("video_serie_name", serie.get("name"));
				putIfPresent(item, "video_serie_desc", serie.get("desc"));
				item.put("video_serie_date", serie.get("date"));
				item.put("video_serie_image", serie.get("image"));
				putIfPresent(item, "video_serie_list_url", serie.get("list"));
				// One download link per video, in playlist order, a line each (CRLF).
				if (serie.get("links") != null) {
					List<String> links = new ArrayList<String>();
					for (Object file : (List<?>) serie.get("links"))
						links.add(MEDIA_FILES_URL + file);
					item.put("video_serie_server_links", String.join("\r\n", links));
				}
				item.put("video_serie_apply_read_list", serie.get("readList"));
				item.put("video_serie_apply_read_name", serie.get("readName"));
				item.put("video_serie_apply_read_image", serie.get("readImage"));
				result.add(item);
			}
		}
		return result;
	}

	private List<Object> getAudioSections() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> section : list(mAudios, "sections")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("audio_section_id", section.get("id"));
			item.put("audio_section_name", section.get("name"));
			item.put("audio_section_image", section.get("image"));
			result.add(item);
		}
		return result;
	}

	private List<Object> getAudioSeries() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> section : list(mAudios, "sections")) {
			for (Map<String, Object> serie : list(section, "series")) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("audio_serie_id", serie.get("id"));
				item.put("audio_section_id", section.get("id"));
				item.put("audio_serie_name", serie.get("name"));
				putIfPresent(item, "audio_serie_desc", serie.get("desc"));
				item.put("audio_serie_date", serie.get("date"));
				putIfPresent(item, "audio_serie_image", serie.get("image"));
				putIfPresent(item, "audio_serie_sub_image", serie.get("subImage"));
				result.add(item);
			}
		}
		return result;
	}

	private List<Object> getAudiosBySerie(String serieId) {
		for (Map<String, Object> section : list(mAudios, "sections")) {
			for (Map<String, Object> serie : list(section, "series")) {
				if (!String.valueOf(serie.get("id")).equals(serieId))
					continue;
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> audio : list(serie, "audios")) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("audio_id", audio.get("id"));
					item.put("audio_serie_id", serie.get("id"));
					item.put("audio_url", MEDIA_FILES_URL + audio.get("file"));
					item.put("audio_name", audio.get("name"));
					item.put("audio_image", audio.get("image"));
					item.put("audio_date", audio.get("date"));
					// The linked text's id; 0 for an audio without one.
					item.put("text_id", audio.containsKey("text") ? audio.get("text") : 0);
					result.add(item);
				}
				return result;
			}
		}
		return null;
	}

	private List<Object> getTextSections() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> section : list(mTexts, "sections")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("text_section_id", section.get("id"));
			item.put("text_section_name", section.get("name"));
			item.put("text_section_image", section.get("image"));
			putIfPresent(item, "text_section_sub_image", section.get("subImage"));
			result.add(item);
		}
		return result;
	}

	private List<Object> getFatwaTypes() {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> type : list(mTexts, "fatwaTypes")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("fatwa_type_id", type.get("id"));
			item.put("fatwa_type_name", type.get("name"));
			result.add(item);
		}
		return result;
	}

	/**
	 * The short list: every text of the section without its content.
	 */
	private List<Object> getTextsBySection(String sectionId) {
		for (Map<String, Object> section : list(mTexts, "sections")) {
			if (!String.valueOf(section.get("id")).equals(sectionId))
				continue;
			List<Object> result = new ArrayList<Object>();
			for (Map<String, Object> text : list(section, "texts"))
				result.add(toText(section, text, false));
			return result;
		}
		return null;
	}

	private Object getText(String textId) {
		for (Map<String, Object> section : list(mTexts, "sections")) {
			for (Map<String, Object> text : list(section, "texts")) {
				if (String.valueOf(text.get("id")).equals(textId))
					return toText(section, text, true);
			}
		}
		return null;
	}

	private Map<String, Object> toText(Map<String, Object> section, Map<String, Object> text, boolean withContent) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("text_id", text.get("id"));
		item.put("text_section_id", section.get("id"));
		item.put("text_title", text.get("title"));
		item.put("text_date", text.get("date"));
		item.put("text_image", text.get("image"));
		if (withContent)
			item.put("text_content", text.get("content"));
		putIfPresent(item, "text_question", text.get("question"));
		putIfPresent(item, "fatwa_type_id", text.get("type"));
		// A text without an attachment of a kind sends null for it, read by the app as "null".
		item.put("text_doc_file", text.get("doc"));
		item.put("text_pdf_file", text.get("pdf"));
		item.put("text_txt_file", text.get("txt"));
		return item;
	}

	private static void putIfPresent(Map<String, Object> item, String key, Object value) {
		if (value != null)
			item.put(key, value);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
	}
}
