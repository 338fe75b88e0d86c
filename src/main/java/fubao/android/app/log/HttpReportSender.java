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

	private static final int TIMEOUT_MS = 15000;

	private final Context context;

	public HttpReportSender(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		JSONObject json = new JSONObject();
		for (Map.Entry<ReportField, String> field : report.entrySet()) {
			json.put(field.getKey().name(), field.getValue());
		}
		String url = AppConfig.getInstance(context).getHttpUrl() + "/crash";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(json.toJSONString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				int code = connection.getResponseCode();
				if (code < 200 || code >= 300) {
					throw new ReportSenderException("崩溃报告发送失败: HTTP " + code);
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new ReportSenderException("崩溃报告发送失败: " + url, e);
		}
	}
}
