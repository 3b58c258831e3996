// Stand-in for an SMS-over-HTTP gateway, which can't be had. The notification profile's SMS URL
// points here; SMSTool sends the text as a POST body (or a GET with none). Each request is
// recorded as one line "sms <method> <path?query> <body>" on standard output and answered "OK".
// Run: java stubs/sms-gateway/SmsGateway.java [port]   (port 8072 by default, on 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class SmsGateway {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8072;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("sms " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ read(exchange.getRequestBody()));
				System.out.flush();
				byte[] answer = "OK".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		System.out.println("sms gateway stand-in on 127.0.0.1:" + port);
		System.out.flush();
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
