/*
 * Stand-in for the cross-promotion server that AppListActivity asks for its app list.
 *
 * java stubs/AppListServer.java PORT APPS_FILE ICON_DIR
 *
 * Listens on 127.0.0.1:PORT. APPS_FILE holds one app a line: name<TAB>package<TAB>icon file name.
 * A POST with the form field pid answers the apps whose package is not pid, as
 * {"success":1,"app_list":[{"app_name","package_name","infinity_icon"}]}, or {"success":0} when
 * none are left. A GET of /<icon file> sends that file from ICON_DIR.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class AppListServer {

	public static void main(String[] args) throws IOException {
		final int port = Integer.parseInt(args[0]);
		final File appsFile = new File(args[1]);
		final File iconDir = new File(args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String pid = "";
				for (String pair : body.split("&")) {
					if (pair.startsWith("pid=")) {
						pid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
					}
				}
				StringBuilder list = new StringBuilder();
				for (String line : Files.readAllLines(appsFile.toPath(), StandardCharsets.UTF_8)) {
					String[] app = line.split("\t");
					if (app.length < 3 || app[1].equals(pid)) {
						continue;
					}
					list.append(list.length() == 0 ? "" : ",")
							.append("{\"app_name\":").append(quote(app[0]))
							.append(",\"package_name\":").append(quote(app[1]))
							.append(",\"infinity_icon\":").append(quote("http://127.0.0.1:" + port + "/" + app[2]))
							.append("}");
				}
				String json = list.length() == 0 ? "{\"success\":0}"
						: "{\"success\":1,\"app_list\":[" + list + "]}";
				send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
			} else {
				File icon = new File(iconDir, new File(exchange.getRequestURI().getPath()).getName());
				if (icon.isFile()) {
					send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
			}
		});
		server.start();
		System.out.println("AppListServer listening on 127.0.0.1:" + port);
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
