// Stand-in for the maker's licence server, which can't be had. SystemLicenseManager posts each
// register, refresh and upgrade (POST /<action>, form fields ac and lk) here; every one is refused
// with HTTP 403, so the program stays in its trial.
// Run: java stubs/licence-server/LicenceServer.java [port]   (port 8071 by default, on 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenceServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8071;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String request = exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody());
				System.out.println("refused: " + request);
				byte[] answer = ("refused: " + request).getBytes("UTF-8");
				exchange.sendResponseHeaders(403, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		System.out.println("licence server stand-in on 127.0.0.1:" + port);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}
}
