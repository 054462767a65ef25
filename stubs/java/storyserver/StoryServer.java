// A stand-in for the app's story server, which can't be had here. It serves what the
// app asks of it from the data files in stubs/data: the catalogue (catalogue.json, with
// story and picture URLs pointing at this server), story zips made from stories/<conid>/,
// pictures (pics/), the update file (update/) and the recommendation list
// (recommend.json); it counts downloads and keeps feedback. It answers both direct
// requests and requests sent to it as an HTTP proxy (routed by the URI's path only).
package storyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryServer implements HttpHandler {
	private final File dataDir;
	/**
	 * Download counts keyed by conid; handle writes them while other threads may read them through
	 * getDownloads, hence the concurrent map.
	 */
	private final Map<Integer, Integer> downloads = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * Each entry is {title, email, content} as sent to /idea.php; copy-on-write lets getFeedback
	 * copy the list while handle appends.
	 */
	private final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();
	private HttpServer server;
	/**
	 * Unset until start; every story, picture and update URL the server hands out begins with it.
	 */
	private String base;

	public StoryServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Binding port 0 on loopback lets the system pick a free port, which is returned so callers
	 * can point the app at it.
	 */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int port = server.getAddress().getPort();
		base = "http://127.0.0.1:" + port;
		server.createContext("/", this);
		server.start();
		return port;
	}

	/**
	 * Needs start first, since server stays null until then.
	 */
	public void stop() {
		server.stop(0);
	}

	/**
	 * A story never counted reports 0 rather than null.
	 */
	public int getDownloads(int conid) {
		Integer n = downloads.get(conid);
		return n == null ? 0 : n;
	}

	/**
	 * Returns a copy, so later feedback doesn't appear in it and changes to it don't reach the
	 * server.
	 */
	public List<String[]> getFeedback() {
		return new ArrayList<String[]>(feedback);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// The body is read for every method, though only POST uses it.
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			// POST fields come from the body and all other methods' fields from the raw query,
			// which parse decodes once.
			Map<String, String> form = parse("POST".equals(ex.getRequestMethod())
					? body : ex.getRequestURI().getRawQuery());
			if (path.equals("/app/api/17/api.json")) {
				// The whole JSON text is URL-encoded before sending, so "{" arrives as "%7B".
				sendText(ex, URLEncoder.encode(catalogue(), "UTF-8"));
			} else if (path.equals("/adddownum.php")) {
				// The id is compared as a decimal string, so "7" finds conid 7 but "07" finds
				// nothing.
				JSONObject story = story(form.get("id"));
				if (story != null) {
					// merge starts an uncounted story at 1 and adds 1 otherwise.
					downloads.merge(story.getInt("conid"), 1, Integer::sum);
				}
				// "0" means counted and "1" an unknown id.
				sendText(ex, story != null ? "0" : "1");
			} else if (path.equals("/idea.php")) {
				String title = form.get("title"), email = form.get("email"), content = form.get("content");
				// Feedback is kept only when all three fields are present and non-empty; the reply
				// is then "1", else "0", the reverse of adddownum's codes.
				boolean full = title != null && !title.isEmpty() && email != null && !email.isEmpty()
						&& content != null && !content.isEmpty();
				if (full) {
					feedback.add(new String[] { title, email, content });
				}
				sendText(ex, full ? "1" : "0");
			} else if (path.equals("/recommendlist.php")) {
				// A missing or non-numeric pageNo or pageSize throws NumberFormatException, which
				// the catch turns into a 500.
				sendText(ex, recommend(Integer.parseInt(form.get("pageNo")), Integer.parseInt(form.get("pageSize"))));
			} else if (path.startsWith("/story/") && path.endsWith(".zip")
					&& story(path.substring(7, path.length() - 4)) != null) {
				send(ex, 200, "application/zip", zip(path.substring(7, path.length() - 4)));
			} else if (path.startsWith("/pic/")) {
				// substring(5) here and substring(8) below drop "/pic/" and "/update/", leaving
				// the bare file name that sendFile checks.
				sendFile(ex, "pics", path.substring(5));
			} else if (path.startsWith("/update/")) {
				sendFile(ex, "update", path.substring(8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			// Any failure while answering, such as a missing data file or bad JSON, becomes a 500
			// whose body is the exception text.
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			// Closing in finally ends the exchange on every path, error or not.
			ex.close();
		}
	}

	// {"app":{...},"contents":[category...]} from catalogue.json, the story folders and the download counts
	private String catalogue() throws Exception {
		// The file is read anew on each request, so edits to it show without a restart.
		JSONObject data = new JSONObject(read("catalogue.json"));
		JSONObject app = new JSONObject().put("app_url", base + "/update")
				.put("android_downurl", data.getString("android_downurl"))
				.put("android_version", data.getInt("android_version"));
		JSONArray cats = new JSONArray();
		JSONArray inCats = data.getJSONArray("categories");
		for (int i = 0; i < inCats.length(); i++) {
			JSONObject cat = inCats.getJSONObject(i);
			JSONArray stories = new JSONArray();
			JSONArray inStories = cat.getJSONArray("stories");
			for (int j = 0; j < inStories.length(); j++) {
				JSONObject s = inStories.getJSONObject(j);
				int conid = s.getInt("conid");
				String pic = base + "/pic/" + s.getString("pic");
				// 10485.76 is 1048576/100, so this rounds the zip size up to the next hundredth of
				// a megabyte: 1,500,000 bytes gives 143.05, ceil 144, so 1.44. Each catalogue
				// request builds every story's zip just to measure it.
				double mb = Math.ceil(zip(String.valueOf(conid)).length / 10485.76) / 100;
				int pages = 0;
				// Pages are the .png files in the story folder; a listed story without its folder
				// already fails in zip above, and the request ends in a 500.
				for (String name : new File(dataDir, "stories/" + conid).list()) {
					pages += name.endsWith(".png") ? 1 : 0;
				}
				// The three picture fields share one URL, while pic_sh carries the page count,
				// star the download count and playurl_h the size, all as strings; Locale.US keeps
				// a dot as the decimal separator.
				stories.put(new JSONObject().put("conid", conid).put("catid", cat.getInt("catid"))
						.put("title", s.getString("title")).put("intro", s.getString("intro"))
						.put("playurl", base + "/story/" + conid + ".zip")
						.put("playurl_h", String.format(Locale.US, "%.2f", mb))
						.put("pic_b", pic).put("pic_bh", pic).put("pic_s", pic)
						.put("pic_sh", String.valueOf(pages))
						.put("star", String.valueOf(getDownloads(conid)))
						.put("create_time", String.valueOf(s.getLong("create_time"))));
			}
			cats.put(new JSONObject().put("catid", cat.getInt("catid")).put("catname", cat.getString("catname"))
					.put("catpic", base + "/pic/" + cat.getString("catpic"))
					.put("introduction", cat.getString("introduction")).put("contents", stories));
		}
		return new JSONObject().put("app", app).put("contents", cats).toString();
	}

	// the catalogue's entry for that story, or null
	private JSONObject story(String conid) throws Exception {
		// Scans the categories in file order and returns the first story whose conid matches; the
		// file is reread on each call.
		JSONArray cats = new JSONObject(read("catalogue.json")).getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONArray stories = cats.getJSONObject(i).getJSONArray("stories");
			for (int j = 0; j < stories.length(); j++) {
				if (String.valueOf(stories.getJSONObject(j).getInt("conid")).equals(conid)) {
					return stories.getJSONObject(j);
				}
			}
		}
		return null;
	}

	// page pageNo (from 1) of recommend.json, or "0" when that page is empty
	private String recommend(int pageNo, int pageSize) throws Exception {
		JSONArray all = new JSONArray(read("recommend.json"));
		JSONArray page = new JSONArray();
		// Page 2 of size 10 covers indices 10 to 19, cut at the list's end; a pageNo or pageSize
		// of 0 or less gives an empty range and so "0".
		for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(all.length(), pageNo * pageSize); i++) {
			JSONObject r = all.getJSONObject(i);
			// Only these four fields are copied, with imgurl turned into a picture URL on this
			// server.
			page.put(new JSONObject().put("id", r.getInt("id")).put("clickurl", r.getString("clickurl"))
					.put("imgurl", base + "/pic/" + r.getString("imgurl")).put("title", r.getString("title")));
		}
		return page.length() == 0 ? "0" : page.toString();
	}

	// the story's page files (1.png, 1.mp3, ...) as one flat zip
	private byte[] zip(String conid) throws IOException {
		File[] files = new File(dataDir, "stories/" + conid).listFiles();
		// Files sort by their path text, so "10.png" comes before "2.png" in the zip.
		Arrays.sort(files);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole zip is built in memory on each call.
		ZipOutputStream zip = new ZipOutputStream(out);
		for (File f : files) {
			zip.putNextEntry(new ZipEntry(f.getName()));
			zip.write(Files.readAllBytes(f.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	private void sendFile(HttpExchange ex, String dir, String name) throws IOException {
		File f = new File(new File(dataDir, dir), name);
		// Empty names, slashes, ".." and anything that isn't a regular file give 404, so a name
		// can only pick a file directly inside that folder.
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			// The type is guessed from the file extension; unknown extensions go out as
			// application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
		}
	}

	private static void sendText(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// HttpExchange takes -1 to mean no body and 0 to mean chunked, so an empty body is sent as
		// -1.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private String read(String name) throws IOException {
		// Decodes the whole data file as UTF-8; a missing file throws IOException, which handle
		// reports as a 500.
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), "UTF-8");
	}

	// a form body or query string, values URL-decoded as UTF-8
	private static Map<String, String> parse(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		// A null query, as on a GET with none, gives an empty map.
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			// Pairs without '=' or with an empty name, as in "b" or "=1", are dropped; a repeated
			// name keeps its last value, and URLDecoder turns '+' into a space.
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}
}
