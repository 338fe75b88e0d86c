package fubao.com.socket.entity;

/**
 * Where the socket connects to: the server's host and socket port (from the app's resources).
 */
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

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
