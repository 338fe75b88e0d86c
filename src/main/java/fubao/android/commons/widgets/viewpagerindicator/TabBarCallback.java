package fubao.android.commons.widgets.viewpagerindicator;

/**
 * TabPageIndicator 的回调类型（字段 callback 的类型），指示器本身不调用它的任何方法。
 */
public interface TabBarCallback {
}
