package fubao.com.socket;

import fubao.com.socket.entity.PendingRequest;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A first-in first-out queue of requests. Its iterators are weakly consistent, so a request may be
 * removed while the queue is being iterated (FBService does so).
 */
public class MessageQueue extends ConcurrentLinkedQueue<PendingRequest> {

	private static final long serialVersionUID = 1L;
}
