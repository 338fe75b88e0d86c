/*
 * An immutable host and port pair, matching the two arguments that RequestQueue.connect takes.
 */
package fubao.com.socket.entity;

// Where the socket connects to (from the app's resources).
public class SocketConfig {

	private final String host;
	private final int port;

	public SocketConfig(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

}
