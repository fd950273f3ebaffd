/*
 * Stand-in for the game's update server (a game's server, not rebuilt): serves a build folder on 127.0.0.1,
 * its ver.dat, files.md5 (a line "path md5" for each other file, worked out from the folder unless the folder
 * has its own) and the files.
 */
package com.valvoro.webgame.stub;

import com.sun.net.httpserver.HttpServer;
import com.valvoro.webgame.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
	private final HttpServer server;
	private final File folder;

	public UpdateServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring(1);
			File file = new File(folder, path);
			byte[] body = null;
			if (path.equals("files.md5") && !file.isFile()) {
				StringBuilder list = new StringBuilder();
				listFiles(folder, "", list);
				body = list.toString().getBytes("UTF-8");
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
	}

	private void listFiles(File dir, String prefix, StringBuilder list) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				listFiles(f, prefix + f.getName() + "/", list);
			} else if (!(prefix + f.getName()).equals("ver.dat")) {
				list.append(prefix).append(f.getName()).append(' ').append(Utils.md5(Files.readAllBytes(f.toPath()))).append('\n');
			}
		}
	}

	public void stop() {
		server.stop(0);
	}
}
