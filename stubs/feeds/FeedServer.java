// Stand-in for the app's feed server, which can't be had. Serves on 127.0.0.1:80, to GET and POST alike:
// the config file, the latest and popular RSS feeds built from posts.txt, the deals feed built from
// deals.txt, and the files of images/. Run: java FeedServer.java [this folder]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FeedServer {
	static Path dir;

	public static void main(String[] args) throws IOException {
		dir = Path.of(args.length > 0 ? args[0] : ".");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", FeedServer::answer);
		server.start();
	}

	static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getQuery());
		String type = "text/xml; charset=UTF-8";
		byte[] body = null;
		if (path.equals("/mobile-apps/android-app-config-39.xml")) {
			body = read("android-app-config-39.xml");
		} else if (path.equals("/motorola-droid-x/feed/")) {
			body = feed(query);
		} else if (path.equals("/motorola-droid-x/feed/deals/")) {
			body = deals();
		} else if (path.matches("/images/[\\w.-]+")) {
			body = read("images/" + path.substring("/images/".length()));
			type = "image/png";
		}
		exchange.getRequestBody().readAllBytes();
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	static Map<String, String> query(String query) {
		Map<String, String> values = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		}
		return values;
	}

	static byte[] read(String name) throws IOException {
		Path file = dir.resolve(name);
		return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	// blocks of "key: value" lines, one block a record; lines starting with # are comments
	static List<Map<String, String>> records(String name) throws IOException {
		Path file = dir.resolve(name);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		List<Map<String, String>> records = new ArrayList<>();
		Map<String, String> record = new HashMap<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank()) {
				if (!record.isEmpty()) {
					records.add(record);
				}
				record = new HashMap<>();
			} else if (!line.startsWith("#")) {
				int colon = line.indexOf(": ");
				record.put(line.substring(0, colon), line.substring(colon + 2));
			}
		}
		if (!record.isEmpty()) {
			records.add(record);
		}
		return records;
	}

	// newest first; sortby=popular orders by the period's views and leaves out posts with none; posts=N keeps N
	static byte[] feed(Map<String, String> query) throws IOException {
		List<Map<String, String>> posts = records("posts.txt");
		if (posts == null) {
			return null;
		}
		posts.sort(Comparator.comparing((Map<String, String> post) ->
				ZonedDateTime.parse(post.get("date"), DateTimeFormatter.RFC_1123_DATE_TIME)).reversed());
		if ("popular".equals(query.get("sortby"))) {
			int period = List.of("daily", "weekly", "monthly").indexOf(query.getOrDefault("period", "weekly"));
			if (period < 0) {
				return null;
			}
			posts = posts.stream().filter(post -> views(post, period) > 0)
					.sorted(Comparator.comparing((Map<String, String> post) -> views(post, period)).reversed())
					.collect(Collectors.toList());
		}
		if (query.containsKey("posts")) {
			posts = posts.subList(0, Math.min(posts.size(), Integer.parseInt(query.get("posts"))));
		}
		StringBuilder items = new StringBuilder();
		for (Map<String, String> post : posts) {
			items.append("<item>\n<title>").append(post.get("title")).append("</title>\n<link>").append(post.get("link"))
					.append("</link>\n<pubDate>").append(post.get("date"))
					.append("</pubDate>\n<description><![CDATA[").append(post.get("description"))
					.append("]]></description>\n<content:encoded><![CDATA[").append(post.get("content"))
					.append("]]></content:encoded>\n<post_id>").append(post.get("id"))
					.append("</post_id>\n<post_link>http://feeds.example/?p=").append(post.get("id"))
					.append("</post_link>\n<thumbnail>").append(post.get("thumbnail")).append("</thumbnail>\n</item>\n");
		}
		return rss("Motorola Droid X", items);
	}

	static int views(Map<String, String> post, int period) {
		return Integer.parseInt(post.get("views").split(" ")[period]);
	}

	static byte[] deals() throws IOException {
		List<Map<String, String>> deals = records("deals.txt");
		if (deals == null) {
			return null;
		}
		StringBuilder items = new StringBuilder();
		for (Map<String, String> deal : deals) {
			items.append("<item>\n<title>").append(deal.get("title")).append("</title>\n<link>").append(deal.get("link"))
					.append("</link>\n<description>").append(deal.get("description").replace("&", "&amp;")
							.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"))
					.append("</description>\n</item>\n");
		}
		return rss("Deals", items);
	}

	static byte[] rss(String title, StringBuilder items) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
				+ "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n<title>" + title
				+ "</title>\n<link>http://feeds.example/motorola-droid-x/</link>\n" + items + "</channel>\n</rss>\n")
				.getBytes(StandardCharsets.UTF_8);
	}
}
