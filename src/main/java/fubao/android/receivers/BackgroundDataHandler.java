/*
 * One call per reply. SocketCall implements it and posts each reply to the main thread.
 */
package fubao.android.receivers;

import fubao.com.socket.entity.Message2;

/**
 * Gets the replies a BackgroundReceivers_ receives, on a background thread.
 */
public interface BackgroundDataHandler {

	void onDataReceived(Message2 msg);
}
