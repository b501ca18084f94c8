package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Serves random bytes on 127.0.0.1, honouring "Range: bytes=a-b"; /missing answers 404. While a
 * gate is set, each answer stops after its first 4096 bytes until the gate opens. A query
 * "?type=x/y" sets the Content-Type (application/zip without one, none for "?type="). While cut is
 * set, a held answer's connection drops when the gate opens. While noRanges is set, answers leave
 * out Accept-Ranges.
 */
public class RangeServer {

	public final byte[] body;
	public volatile CountDownLatch gate;
	public volatile boolean cut;
	public volatile boolean noRanges;
	private final HttpServer server;

	public RangeServer(int length) throws IOException {
		body = new byte[length];
		new Random(length).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void open() {
		if (gate != null) {
			gate.countDown();
		}
	}

	public void stop() {
		open();
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try (OutputStream out = exchange.getResponseBody()) {
			if (exchange.getRequestURI().getPath().equals("/missing")) {
				exchange.getResponseHeaders().set("Content-Type", "text/plain");
				exchange.sendResponseHeaders(404, 9);
				out.write("not found".getBytes());
				return;
			}
			int begin = 0, end = body.length - 1;
			String range = exchange.getRequestHeaders().getFirst("Range");
			String query = exchange.getRequestURI().getQuery();
			String type = query != null ? query.substring("type=".length()) : "application/zip";
			if (!type.isEmpty()) {
				exchange.getResponseHeaders().set("Content-Type", type);
			}
			if (!noRanges) {
				exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			}
			if (range != null) {
				String[] ends = range.substring("bytes=".length()).split("-");
				begin = Integer.parseInt(ends[0]);
				end = Integer.parseInt(ends[1]);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + begin + "-" + end + "/" + body.length);
			}
			exchange.sendResponseHeaders(range != null ? 206 : 200, end - begin + 1);
			int first = Math.min(4096, end - begin + 1);
			out.write(body, begin, first);
			out.flush();
			CountDownLatch held = gate;
			if (held != null) {
				held.await();
				if (cut) {
					throw new IllegalStateException("cut"); // the server drops the connection
				}
			}
			out.write(body, begin + first, end - begin + 1 - first);
		} catch (InterruptedException | IOException e) {
		}
	}
}
