package fubao.android.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's HTTP requests on a few background threads. Requests are tagged with their owner
 * (an activity), so the owner can cancel all of its requests at once.
 */
public final class HttpManager {

	private static final int TIMEOUT_MS = 15000;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final HttpManager instance = new HttpManager();

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Request> running = new ArrayList<Request>();

	private HttpManager() {
	}

	public static HttpManager getInstance() {
		return instance;
	}

	public void add(final Request request) {
		synchronized (running) {
			running.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String response = null;
				Exception error = null;
				try {
					if (!request.isCancelled()) {
						response = execute(request);
					}
				} catch (IOException e) {
					error = e;
				}
				deliver(request, response, error);
			}
		});
	}

	// Cancels every request added with this tag that has not answered yet.
	public void cancelAll(Object tag) {
		synchronized (running) {
			for (int i = running.size() - 1; i >= 0; i--) {
				Request request = running.get(i);
				if (request.getTag() == tag) {
					request.cancel();
					running.remove(i);
				}
			}
		}
	}

	private void deliver(final Request request, final String response, final Exception error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (running) {
					running.remove(request);
				}
				if (request.isCancelled()) {
					return;
				}
				if (error != null) {
					request.onError(error);
				} else {
					request.onResponse(response);
				}
			}
		});
	}

	private static String execute(Request request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (request.getBody() != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(request.getBody().getBytes(UTF8));
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + ": " + request.getUrl());
			}
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), UTF8);
		} finally {
			in.close();
		}
	}
}
