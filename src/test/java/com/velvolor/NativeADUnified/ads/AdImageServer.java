/*
 * Runs a loopback HTTP server that answers each request path with the bytes of the file of that
 * name under src/main/res/drawable, sent as a PNG. Tests pass url() to ad data, then poll an
 * ImageView with awaitImage until the image arrives. close() stops the server, so the tests open
 * it in try-with-resources.
 */
package com.velvolor.NativeADUnified.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Serves the project's drawables on loopback as the ads' icons and images. */
public class AdImageServer implements AutoCloseable {
	private final HttpServer server;

	public AdImageServer() throws IOException {
		Path drawables = Paths.get("src/main/res/drawable");
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// substring(1) drops the leading slash so the path resolves under drawables; a missing
			// file throws here and no 200 is sent.
			byte[] body = Files.readAllBytes(drawables.resolve(exchange.getRequestURI().getPath().substring(1)));
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url(String file) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
	}

	/** Runs the main looper until AQuery's fetch has set the view's image, for up to ten seconds. */
	public static boolean awaitImage(ImageView view) throws InterruptedException {
		// 100 rounds of 100 ms make the ten seconds; the sleep gives the fetch time to finish off
		// the main thread before idle() runs the main-looper work that sets the drawable.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable() != null;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
