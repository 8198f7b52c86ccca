package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside servers that the app talks to, which can't be had here: the rating
 * service (/api/rateServise/getRate.php and addRate.php) and the more-apps feed with its pictures
 * (the files of stubs/feed). stubs/hosts points rating-host.example and apps-host.example at
 * 127.0.0.1, where this listens on port 80. Ratings live in memory, 0 for a new item.
 */
public class StandInServer {

	private static HttpServer server;
	private static final Map<String, Integer> ratings = new HashMap<String, Integer>();

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/api/rateServise/getRate.php", ex -> answer(ex, 200, rating(query(ex), 0)));
		server.createContext("/api/rateServise/addRate.php", ex -> {
			Map<String, String> q = query(ex);
			String rate = q.get("rate");
			if ("plus".equals(rate) || "minus".equals(rate))
				answer(ex, 200, rating(q, "plus".equals(rate) ? 1 : -1));
			else
				answer(ex, 400, "rate is plus or minus");
		});
		server.createContext("/", ex -> {
			Path file = Paths.get("stubs/feed", ex.getRequestURI().getPath());
			if (Files.isRegularFile(file))
				answer(ex, 200, Files.readAllBytes(file));
			else
				answer(ex, 404, "no such file");
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	// Adds change to the item's rating and gives the new figure.
	private static synchronized String rating(Map<String, String> q, int change) {
		String item = q.get("appid") + "/" + q.get("itemid");
		int figure = ratings.getOrDefault(item, 0) + change;
		ratings.put(item, figure);
		return Integer.toString(figure);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void answer(HttpExchange ex, int status, String text) throws IOException {
		answer(ex, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
