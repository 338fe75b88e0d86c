/*
 * A process-wide singleton. add records a request in a shared list and queues its fetch on a
 * three-thread pool, and deliver posts the outcome to the main looper. There the request leaves
 * the list and, unless it was cancelled, gets onResponse or onError. cancelAll marks and removes
 * every request of one owner. Because the flag is checked again on the main thread, a cancelled
 * request hears nothing, even when its fetch had already finished.
 */
package fubao.android.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's HTTP requests on a few background threads. Requests are tagged with their owner
 * (an activity), so the owner can cancel all of its requests at once.
 */
public final class HttpManager {

	private static final HttpManager instance = new HttpManager();

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by callers, pool threads and the main thread, so every access locks on the list.
	 */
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
					// A request cancelled while it is still queued skips the network, and deliver
					// then drops it.
					if (!request.isCancelled()) {
						response = get(request.getUrl());
					}
				} catch (IOException e) {
					error = e;
				}
				deliver(request, response, error);
			}
		});
	}

	public void cancelAll(Object tag) {
		synchronized (running) {
			// Walking backwards keeps remove(i) from shifting an unvisited element into the
			// current slot. The identity test means the tag must be the very same object.
			for (int i = running.size() - 1; i >= 0; i--) {
				if (running.get(i).getTag() == tag) {
					running.remove(i).cancel();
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

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		// A 4xx or 5xx status makes getInputStream throw an IOException, so that answer comes back
		// through onError.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
