/*
 * Gives each source of the board's list a fixed int, read through getValue: 0 for the user's list,
 * 1 for one category and 2 for search results.
 */
package fubao.android.ui.futures.model;

/**
 * 期货看板当前列表的来源（BaseFutureFragment.getSearchType() 的值）。
 */
public enum FuturesSearchType {
	/** 自选合约 */
	DEFAULTTYPE(0),
	/** 从品种下拉列表选的一个品种 */
	CATEGORYTYPE(1),
	/** 搜索结果 */
	SERACHTYPE(2);

	private final int value;

	FuturesSearchType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
