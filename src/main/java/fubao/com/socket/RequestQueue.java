package fubao.com.socket;

import android.content.Context;

import fubao.android.util.Logger;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The app's socket to its server (MINA): one JSON object per line, UTF-8. One instance per
 * process; FBService's instance receives what comes back. The requests written and not yet
 * answered are kept in {@link #queue} under the id their reply carries ("tag,id").
 */
public class RequestQueue implements DataReceiver {

	/**
	 * Requests sent and waiting for their reply, by reply id. Lock it while using it (SocketHandler
	 * does).
	 */
	public static final Map<String, PendingRequest> queue = Collections
			.synchronizedMap(new LinkedHashMap<String, PendingRequest>());

	private static final int CONNECT_TIMEOUT_MS = 10000;
	private static final int WRITE_TIMEOUT_MS = 5000;
	// At most one heartbeat per interval, however fast the server answers.
	private static final long HEARTBEAT_INTERVAL_MS = 30000;
	// A line may hold a long list.
	private static final int MAX_LINE_LENGTH = 4 * 1024 * 1024;
	private static final String HEARTBEAT_TAG = "HEARTBEAT";
	// Failures are handed on one after another, off the I/O thread.
	private static final String ERROR_SERIAL = "RequestQueue.onError";

	private static RequestQueue instance;

	private volatile DataReceiver receiver;
	private NioSocketConnector connector;
	private volatile IoSession session;
	private long lastHeartbeat;
	private boolean heartbeatScheduled;

	private RequestQueue() {
	}

	/**
	 * The process's socket. A context that is a DataReceiver (FBService) becomes the one that
	 * receives replies and failures from now on.
	 */
	public static synchronized RequestQueue getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueue();
		}
		if (context instanceof DataReceiver) {
			instance.receiver = (DataReceiver) context;
		}
		return instance;
	}

	/**
	 * Connects to host:port, unless already connected. Returns true once connected; a connection
	 * that cannot be made throws (RuntimeIoException), which FBService.connect catches.
	 */
	public synchronized boolean connect(String host, int port) {
		if (isAlive()) {
			return true;
		}
		if (connector == null || connector.isDisposing() || connector.isDisposed()) {
			connector = newConnector();
		}
		ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
		if (!future.awaitUninterruptibly(CONNECT_TIMEOUT_MS)) {
			future.cancel();
			throw new RuntimeIoException("连接服务器超时: " + host + ":" + port);
		}
		// Throws the cause when the connection failed.
		session = future.getSession();
		lastHeartbeat = 0;
		return true;
	}

	private NioSocketConnector newConnector() {
		NioSocketConnector c = new NioSocketConnector();
		c.setConnectTimeoutMillis(CONNECT_TIMEOUT_MS);
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
		codec.setDecoderMaxLineLength(MAX_LINE_LENGTH);
		codec.setEncoderMaxLineLength(MAX_LINE_LENGTH);
		c.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		c.setHandler(new SocketHandler(this));
		return c;
	}

	// Connected now.
	public boolean isAlive() {
		IoSession s = session;
		return s != null && s.isConnected();
	}

	/**
	 * Connected, not closing, and the server still answers: a frame written long after the last
	 * line read means it no longer does.
	 */
	public boolean testConnected() {
		IoSession s = session;
		if (s == null || !s.isConnected() || s.isClosing()) {
			return false;
		}
		return s.getLastWriteTime() - s.getLastReadTime() < 3 * HEARTBEAT_INTERVAL_MS;
	}

	/**
	 * Closes the connection on purpose. The requests still waiting for a reply are dropped, not
	 * failed: whoever closes has given them up.
	 */
	public synchronized void closeIfAlive() {
		IoSession s = session;
		session = null;
		if (s != null && s.isConnected()) {
			queue.clear();
			s.closeNow();
			Logger.info("关闭与服务器的连接");
		}
	}

	/**
	 * Sends a request. Its reply id is kept in {@link #queue} until the reply comes or the
	 * connection closes. Without a connection the request fails at once (onError) and false is
	 * returned.
	 */
	public boolean write(PendingRequest request) {
		String line = SocketMessages.frame(request);
		IoSession s = session;
		if (s == null || !s.isConnected()) {
			Logger.warn("没有与服务器连接，请求发送失败: " + request);
			onError(request);
			return false;
		}
		queue.put(SocketMessages.replyId(request), request);
		s.write(line);
		return true;
	}

	/**
	 * Sends a heartbeat: at once if the last one went out an interval ago, otherwise once the
	 * interval is up. False when there is no connection or the heartbeat could not be written.
	 */
	public boolean heartbeat() {
		long wait;
		synchronized (this) {
			if (!isAlive()) {
				return false;
			}
			wait = lastHeartbeat + HEARTBEAT_INTERVAL_MS - System.currentTimeMillis();
			if (wait > 0) {
				if (!heartbeatScheduled) {
					heartbeatScheduled = true;
					BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							synchronized (RequestQueue.this) {
								heartbeatScheduled = false;
							}
							sendHeartbeat();
						}
					}, (int) wait);
				}
				return true;
			}
		}
		return sendHeartbeat();
	}

	private boolean sendHeartbeat() {
		IoSession s;
		synchronized (this) {
			s = session;
			if (s == null || !s.isConnected()) {
				return false;
			}
			lastHeartbeat = System.currentTimeMillis();
		}
		PendingRequest beat = new PendingRequest(HEARTBEAT_TAG, MessageType.HEARTBEAT.getType(), null);
		WriteFuture future = s.write(SocketMessages.frame(beat));
		return future.awaitUninterruptibly(WRITE_TIMEOUT_MS) && future.isWritten();
	}

	/**
	 * Closes the connection and frees the I/O threads (at service stop). The next connect makes
	 * them again.
	 */
	public static synchronized void release() {
		if (instance == null) {
			return;
		}
		synchronized (instance) {
			instance.closeIfAlive();
			if (instance.connector != null) {
				instance.connector.dispose();
				instance.connector = null;
			}
		}
	}

	@Override
	public void onData(Message2 response) {
		DataReceiver r = receiver;
		if (r != null) {
			r.onData(response);
		}
	}

	/**
	 * Handed on off the I/O thread: the receiver may reconnect and write, which must not happen
	 * inside SocketHandler.sessionClosed while it goes through {@link #queue}.
	 */
	@Override
	public void onError(final PendingRequest request) {
		final DataReceiver r = receiver;
		if (r == null) {
			return;
		}
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				r.onError(request);
			}
		}, "", ERROR_SERIAL);
	}
}
