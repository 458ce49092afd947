/*
 * STAND-IN: a plain stand-in of the offers backend (an ad service), for runs and tests on this
 * machine. It serves the config, the localisation, the asset PNGs and their zip from stubs/, and
 * records the error reports that the SDK sends.
 */
package com.weltaren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OffersServer {

	private static final String CONFIG_PATH = "/SDK/Android/";
	private static final File DATA_DIR = new File("stubs/data");
	private static final File ASSETS_DIR = new File("stubs/assets");

	private final HttpServer server;
	private final List<String> reports = new CopyOnWriteArrayList<String>();

	/**
	 * Starts serving on the given port of the loopback address; 0 takes a free one.
	 */
	public OffersServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * The value for the SDK's config-server setting.
	 */
	public String getConfigServer() {
		return getAddress() + CONFIG_PATH.substring(1);
	}

	/**
	 * Path and query of each error report received, oldest first.
	 */
	public List<String> getReports() {
		return reports;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.substring(1).split("/");
		if (path.startsWith(CONFIG_PATH) && (path.endsWith("/android_config_live.php") || path.endsWith("/android_config_staging.php"))) {
			String config = new String(Files.readAllBytes(new File(DATA_DIR, "config.json").toPath()), StandardCharsets.UTF_8);
			answer(exchange, 200, config.replace("{server}", getAddress()).getBytes(StandardCharsets.UTF_8));
		} else if (parts[0].equals("localisation") && parts.length == 4) {
			answer(exchange, 200, Files.readAllBytes(new File(DATA_DIR, "localisation.json").toPath()));
		} else if (parts[0].equals("assets") && parts.length == 2 && parts[1].equals("android_assets.zip")) {
			answer(exchange, 200, zipAssets());
		} else if (parts[0].equals("assets") && parts.length == 2 && new File(ASSETS_DIR, parts[1]).isFile()) {
			answer(exchange, 200, Files.readAllBytes(new File(ASSETS_DIR, parts[1]).toPath()));
		} else if (parts[0].equals("report")) {
			String report = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
			reports.add(report);
			System.out.println("OffersServer report: " + report);
			answer(exchange, 200, new byte[0]);
		} else {
			answer(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] zipAssets() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File file : ASSETS_DIR.listFiles()) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
