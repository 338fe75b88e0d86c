/*
 * Subclass of ConnectionChangeReceiver that adds nothing and receives broadcasts exactly as the
 * parent does.
 */
package fubao.android.receivers;

public final class ConnectionChangeReceiver_
    extends ConnectionChangeReceiver
{
}
