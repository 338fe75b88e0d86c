/*
 * Three row kinds that decide how SpotListItem.value is read.
 */
package fubao.android.model.spot;

/**
 * 供求页和企业页中一行的种类：TYPE_MORE 为只显示一段文字的提示行（如“暂无数据”）。
 */
public enum SpotItemType {
    TYPE_MORE, TYPE_SUPPLY, TYPE_CORP
}
