/*
 * Keeps the signed-in user's key, id, name and phone number as strings; as a Serializable it can
 * travel whole in an Intent extra.
 */
package fubao.android.model.user;

import java.io.Serializable;

/**
 * The signed-in user as the server returns it after a login. The login key lets the socket log in
 * again by itself (quick login).
 */
public class LoginResult implements Serializable {

	/**
	 * A fixed version id, so a serialized copy still reads back after changes that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String loginKey;
	private String userId;
	private String username;
	private String tel;

	public String getLoginKey() {
		return loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
