/*
 * Its iterators are weakly consistent, so removing while iterating does not throw
 * ConcurrentModificationException.
 */
package fubao.com.socket;

import fubao.com.socket.entity.PendingRequest;

import java.util.concurrent.ConcurrentLinkedQueue;

// A thread-safe FIFO of requests; FBService removes from it while iterating.
public class MessageQueue extends ConcurrentLinkedQueue<PendingRequest> {

	private static final long serialVersionUID = 1L;
}
