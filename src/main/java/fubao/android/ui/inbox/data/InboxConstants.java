/*
 * Holds the string keys the inbox shares with the socket service; the private constructor stops
 * anyone from creating an instance.
 */
package fubao.android.ui.inbox.data;

/** Names the inbox shares with the socket service. */
public final class InboxConstants {

	/** A reply with this id is a push for the inbox, whatever its type. */
	public static final String PUSH_ID = "PUSH";

	/** Broadcast once a push has been stored; the inbox refreshes on it. */
	public static final String ACTION_NEW_PUSH = "fubao.android.ui.inbox.NEW_PUSH";

	private InboxConstants() {
	}
}
