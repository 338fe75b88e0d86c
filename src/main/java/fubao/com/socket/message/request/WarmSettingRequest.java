/*
 * Adds the contract code to the inherited alert fields, so one object names both the contract and
 * its settings.
 */
package fubao.com.socket.message.request;

import fubao.android.model.push.WarmSetting;

/** The price alert settings of one futures contract, as sent to the server. */
public class WarmSettingRequest extends WarmSetting {

	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
