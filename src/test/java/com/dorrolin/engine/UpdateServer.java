package com.dorrolin.engine;

import android.content.Context;

import com.dorrolin.areal.base.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the game's update server, which is not rebuilt: serves the files of one folder
 * (stubs/update-server) over HTTP on this machine, at the port of the update_url setting.
 */
public class UpdateServer {

    public static HttpServer start(Context context, final File folder) throws IOException {
        int port = URI.create(context.getString(R.string.update_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
