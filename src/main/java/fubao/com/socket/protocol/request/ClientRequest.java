/*
 * A plain bean that fastjson writes through its getters as the "params" of a quick-login body.
 */
package fubao.com.socket.protocol.request;

// The quick login's parameters: the login key of the last login, and what the server records about the client.
public class ClientRequest {

	/**
	 * The key from the previous login, which the QUICKLOGIN frame uses to log in again without a
	 * password.
	 */
	private String loginKey;
	// Whether the app is in the foreground.
	private boolean isHand;
	private String clientType;
	private String version;
	private int versionID;
	private String systemVersion;
	private String model;

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	/**
	 * Named getIsHand rather than isHand, so the bean property, and with it the JSON key, is
	 * "isHand"; an is-getter would name it "hand".
	 */
	public boolean getIsHand() {
		return isHand;
	}

	public void setIsHand(boolean isHand) {
		this.isHand = isHand;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionID() {
		return versionID;
	}

	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
