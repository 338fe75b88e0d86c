/*
 * Owns the one MINA session. connect builds the connector once and opens the session, write files
 * each request in queue under its reply id and sends its frame, heartbeat sends timed frames, and
 * closeIfAlive and release tear everything down. session and receiver are volatile and are read
 * once into a local, so each method works with one value while other threads swap them.
 */
package fubao.com.socket;

import android.content.Context;

import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The app's socket to its server (MINA, one JSON object per line). One per process; the
 * DataReceiver that last asked for it (FBService) gets the replies and failures.
 */
public class RequestQueue implements DataReceiver {

	/** Requests written and not yet answered, by reply id ("tag,id"). Lock it while iterating. */
	public static final Map<String, PendingRequest> queue = Collections
			.synchronizedMap(new LinkedHashMap<String, PendingRequest>());

	private static final int CONNECT_TIMEOUT_MS = 10000;
	// At most one heartbeat per interval, however fast the server answers.
	private static final long HEARTBEAT_INTERVAL_MS = 30000;

	/**
	 * Made lazily under the class lock. release frees its connector but never clears this field.
	 */
	private static RequestQueue instance;

	private volatile DataReceiver receiver;
	private NioSocketConnector connector;
	private volatile IoSession session;
	/**
	 * The earliest time in ms at which the next heartbeat may go; connect sets it to 0, so the
	 * first heartbeat after connecting goes at once. It is read and written only under the
	 * instance lock.
	 */
	private long nextHeartbeat;

	private RequestQueue() {
	}

	public static synchronized RequestQueue getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueue();
		}
		if (context instanceof DataReceiver) {
			instance.receiver = (DataReceiver) context;
		}
		return instance;
	}

	/** Throws (RuntimeIoException) when the connection cannot be made; FBService.connect catches it. */
	public synchronized boolean connect(String host, int port) {
		if (isAlive()) {
			return true;
		}
		// Made once and reused across reconnects. Only release disposes of it and clears the
		// field.
		if (connector == null) {
			connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(CONNECT_TIMEOUT_MS);
			TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
			// A reply may hold a long list.
			codec.setDecoderMaxLineLength(4 * 1024 * 1024);
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
			connector.setHandler(new SocketHandler(this));
		}
		ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
		future.awaitUninterruptibly();
		// If the connect failed, getSession throws and session keeps its old value.
		session = future.getSession();
		nextHeartbeat = 0;
		return true;
	}

	public boolean isAlive() {
		IoSession s = session;
		return s != null && s.isConnected();
	}

	/** Connected, and the server has answered lately: reads lag far behind writes once it no longer does. */
	public boolean testConnected() {
		IoSession s = session;
		// The bound is 3 × 30000 = 90000 ms. A last write at 100000 and a last read at 5000 give a
		// lag of 95000, so the connection counts as dead even though the socket is open.
		return s != null && s.isConnected() && !s.isClosing()
				&& s.getLastWriteTime() - s.getLastReadTime() < 3 * HEARTBEAT_INTERVAL_MS;
	}

	/** Closes on purpose: the requests waiting for a reply are dropped, not failed. */
	public synchronized void closeIfAlive() {
		IoSession s = session;
		// Nulled first, so write and heartbeat on other threads stop using the session before it
		// closes.
		session = null;
		if (s != null) {
			queue.clear();
			s.closeNow();
		}
	}

	/** Without a connection the request fails at once (onError). */
	public boolean write(PendingRequest request) {
		IoSession s = session;
		if (s == null || !s.isConnected()) {
			onError(request);
			return false;
		}
		// Put in before the write, so a reply that comes straight back can be matched. A second
		// request with the same reply id replaces the first but keeps its place in the map's
		// order.
		queue.put(SocketMessages.replyId(request), request);
		s.write(SocketMessages.frame(request));
		return true;
	}

	/** Sends a heartbeat, at most one per interval. False without a connection. */
	public synchronized boolean heartbeat() {
		IoSession s = session;
		if (s == null || !s.isConnected()) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (now >= nextHeartbeat) {
			nextHeartbeat = now + HEARTBEAT_INTERVAL_MS;
			// Heartbeats never enter queue, so no reply is awaited for them. A call at 1000 ms
			// sends and sets the next time to 31000; a call at 20000 sends nothing but still
			// returns true.
			s.write(SocketMessages.frame(new PendingRequest("HEARTBEAT", MessageType.HEARTBEAT.getType(), null)));
		}
		return true;
	}

	/** Closes the connection and frees the I/O threads (service stop); the next connect makes them again. */
	public static synchronized void release() {
		if (instance != null) {
			// This is the same lock that connect and closeIfAlive hold, so release cannot run in
			// the middle of a connect.
			synchronized (instance) {
				instance.closeIfAlive();
				if (instance.connector != null) {
					instance.connector.dispose();
					instance.connector = null;
				}
			}
		}
	}

	@Override
	public void onData(Message2 response) {
		// Read once, because getInstance may swap the receiver on another thread. With no receiver
		// set, the reply is dropped.
		DataReceiver r = receiver;
		if (r != null) {
			r.onData(response);
		}
	}

	/**
	 * Handed on off the I/O thread, one after another: the receiver may reconnect and write, which
	 * must not happen inside SocketHandler.sessionClosed.
	 */
	@Override
	public void onError(final PendingRequest request) {
		// A request that fails in write reaches the receiver only later, after write has already
		// returned false.
		final DataReceiver r = receiver;
		if (r != null) {
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					r.onError(request);
				}
			}, "", "RequestQueue.onError");
		}
	}
}
