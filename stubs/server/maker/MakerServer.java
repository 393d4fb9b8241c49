// Stand-in for the maker's config and tracking servers: not the real servers, and it knows
// none of the app's addresses. A small HTTP server on this machine serving a folder; the app
// reaches it through the JVM's proxy setting (http.proxyHost, http.proxyPort), so whatever
// host the app names lands here. It prints each request it gets. A path ending in .json is
// answered with the folder's config.json; another path with the folder's file named as the
// path's last segment, when there is one; else 200 with an empty body, as a tracking pixel is.
package maker;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MakerServer {
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	final HttpServer server;

	public MakerServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String request = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
					+ uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			System.out.println("server: " + request);
			requests.add(request);
			String path = uri.getPath();
			File file = new File(folder, path.endsWith(".json") ? "config.json" : path.substring(path.lastIndexOf('/') + 1));
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
