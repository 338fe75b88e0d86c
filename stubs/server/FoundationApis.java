// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The foundation's part of the stand-in server: POST /crash takes a crash report (ACRA's fields as one
 * JSON object, sent by app.log.HttpReportSender); GET /crash lists the reports received, oldest first.
 */
public final class FoundationApis {

    private static final JSONArray crashReports = new JSONArray();

    private FoundationApis() {
    }

    public static void register(StubServer s) {
        s.http("/crash", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                synchronized (crashReports) {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                        crashReports.add(JSON.parseObject(in.next()));
                    }
                    body = crashReports.toJSONString().getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }
}
