/*
 * Keeps the current start mode in one static field, guarded by the class lock.
 */
package fubao.android.commons;

import fubao.android.util.Logger;

/**
 * The app's session: started by the application after its state is set up, and reset before each
 * start. A reset session has no mode.
 */
public final class SessionManager {

	/**
	 * Null until the first start and after each reset; the log line names the previous mode only
	 * when one is set.
	 */
	private static StartMode mode;

	private SessionManager() {
	}

	public static synchronized void reset() {
		mode = null;
	}

	public static synchronized void start(StartMode startMode) {
		Logger.info("会话开始: " + startMode + (mode == null ? "" : ", 上一会话: " + mode));
		mode = startMode;
	}

	public static void restart() {
		start(StartMode.RESTART);
	}
}
