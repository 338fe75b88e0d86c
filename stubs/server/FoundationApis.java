package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The foundation's part of the stand-in server: POST /crash takes the app's crash reports (ACRA's
 * fields as one JSON object, sent by app.log.HttpReportSender) and keeps them in memory; the reply
 * tells how many reports are kept.
 */
public final class FoundationApis {

    private static final List<JSONObject> crashReports = new ArrayList<JSONObject>();

    private FoundationApis() {
    }

    public static void register(StubServer s) {
        s.http("/crash", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status;
                JSONObject reply = new JSONObject();
                if (!"POST".equals(exchange.getRequestMethod())) {
                    status = 405;
                    reply.put("error", "POST only, not " + exchange.getRequestMethod());
                } else {
                    try {
                        JSONObject report = JSON.parseObject(read(exchange.getRequestBody()));
                        if (report == null || report.isEmpty()) {
                            status = 400;
                            reply.put("error", "empty report");
                        } else {
                            status = 200;
                            reply.put("received", addReport(report));
                        }
                    } catch (RuntimeException e) {
                        status = 400;
                        reply.put("error", "not a JSON object: " + e.getMessage());
                    }
                }
                byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    private static synchronized int addReport(JSONObject report) {
        crashReports.add(report);
        return crashReports.size();
    }

    // The reports received so far, oldest first.
    public static synchronized List<JSONObject> crashReports() {
        return new ArrayList<JSONObject>(crashReports);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
