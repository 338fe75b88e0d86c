/*
 * Turns an ACRA CrashReportData into a JSON object keyed by each ReportField's enum name and posts
 * it once, with 15-second connect and read timeouts. Any I/O failure or non-2xx status becomes a
 * ReportSenderException that ACRA receives.
 */
package fubao.android.app.log;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import fubao.android.app.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Sends ACRA's crash reports to the app's server: a POST of the report's fields as one JSON object
 * to http://<server_host>:<http_port>/crash.
 */
public class HttpReportSender implements ReportSender {

	private final Context context;

	public HttpReportSender(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		JSONObject json = new JSONObject();
		for (Map.Entry<ReportField, String> field : report.entrySet()) {
			// name() gives the constant's identifier, so STACK_TRACE becomes the key
			// "STACK_TRACE".
			json.put(field.getKey().name(), field.getValue());
		}
		String url = AppConfig.getInstance(context).getHttpUrl() + "/crash";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// try-with-resources closes the body stream before the response code is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.toJSONString().getBytes("UTF-8"));
			}
			// getResponseCode sends the request and blocks until the status line arrives.
			int code = connection.getResponseCode();
			connection.disconnect();
			// Integer division keeps the hundreds digit: 204 gives 2 and passes, while 302 or 500
			// fail.
			if (code / 100 != 2) {
				throw new ReportSenderException("崩溃报告发送失败: HTTP " + code);
			}
		} catch (IOException e) {
			throw new ReportSenderException("崩溃报告发送失败: " + url, e);
		}
	}
}
