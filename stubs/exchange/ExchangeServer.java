// Stand-in for the ad exchange's server: an HTTP server on this machine that serves the files of the
// folder it is given (interstitial.json and the images), and prints and keeps each report (a query).
package exchange;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExchangeServer
{
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	public final HttpServer server;

	public ExchangeServer(final File folder, int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				URI uri = exchange.getRequestURI();
				File file = new File(folder, uri.getPath());
				byte[] body = new byte[0];
				int status = 200;
				if (uri.getRawQuery() != null)
				{
					String report = uri.getPath() + " " + URLDecoder.decode(uri.getRawQuery(), "UTF-8");
					System.out.println(report);
					reports.add(report);
				}
				else if (file.isFile())
					body = Files.readAllBytes(file.toPath());
				else
					status = 404;
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		new ExchangeServer(new File(args[0]), Integer.parseInt(args[1]));
	}
}
