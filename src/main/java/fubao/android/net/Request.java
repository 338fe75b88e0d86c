package fubao.android.net;

import fubao.android.util.Logger;

/**
 * One HTTP request for HttpManager: a GET, or a POST when it has a body. The answer or the failure
 * comes back on the main thread, unless the request was cancelled before.
 */
public abstract class Request {

	private final String url;
	private final String body;
	private Object tag;
	private volatile boolean cancelled;

	public Request(String url) {
		this(url, null);
	}

	// body: sent as JSON (UTF-8) with POST.
	public Request(String url, String body) {
		this.url = url;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}

	// The owner: HttpManager.cancelAll(owner) cancels all of its requests.
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// The body of a 2xx answer.
	protected abstract void onResponse(String response);

	protected void onError(Exception error) {
		Logger.error("请求失败: " + url, error);
	}
}
