package fubao.com.socket;

import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;

/**
 * Receives what comes back over the socket: every parsed reply, and every request the connection
 * failed. A null request in onError means a reply that could not be read.
 */
public interface DataReceiver {

	void onData(Message2 response);

	void onError(PendingRequest request);
}
