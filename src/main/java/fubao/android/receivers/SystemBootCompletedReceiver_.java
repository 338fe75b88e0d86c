/*
 * Subclass of SystemBootCompletedReceiver with no members of its own, so it behaves exactly like
 * the parent.
 */
package fubao.android.receivers;

public final class SystemBootCompletedReceiver_
    extends SystemBootCompletedReceiver
{
}
