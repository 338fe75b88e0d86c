package fubao.com.socket.message.request;

/**
 * The price alert settings of one futures contract, as sent to the server. A threshold left null
 * is not set.
 */
public class WarmSettingRequest {

	private String code;
	// 涨跌幅提醒
	private String upDownSetting;
	// 价格上涨到
	private String priceUpSetting;
	// 价格下跌到
	private String priceDownSetting;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUpDownSetting() {
		return upDownSetting;
	}

	public void setUpDownSetting(String upDownSetting) {
		this.upDownSetting = upDownSetting;
	}

	public String getPriceUpSetting() {
		return priceUpSetting;
	}

	public void setPriceUpSetting(String priceUpSetting) {
		this.priceUpSetting = priceUpSetting;
	}

	public String getPriceDownSetting() {
		return priceDownSetting;
	}

	public void setPriceDownSetting(String priceDownSetting) {
		this.priceDownSetting = priceDownSetting;
	}
}
