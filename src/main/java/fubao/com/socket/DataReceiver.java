/*
 * The callback pair through which RequestQueue hands replies and failed requests on to its current
 * receiver.
 */
package fubao.com.socket;

import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;

// Gets every reply, and every request the connection failed (null: a reply that could not be read).
public interface DataReceiver {

	void onData(Message2 response);

	void onError(PendingRequest request);
}
