/*
 * Checks the two query dates and asks the trend service to reload quotes for that range, using the
 * activity's productId. The search button stays disabled while the request is out.
 */
package fubao.android.ui.spot;

import android.view.View;
import android.widget.Toast;

import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;

/**
 * 查询页的“查询”按钮：两个日期都已填且开始不晚于结束时，按该区间重新加载行情；按钮在 setQuotes
 * 里恢复可用。
 */
public class SearchClickListener implements View.OnClickListener {

	private final SpotTrendChartActivity activity;

	public SearchClickListener(SpotTrendChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String start = activity.startDateInput.getText().toString().trim();
		String end = activity.endDateInput.getText().toString().trim();
		// Text that is empty after trimming counts as no date chosen.
		if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
			ToastUtils.show(activity, "请选择开始日期和结束日期", Toast.LENGTH_SHORT);
			return;
		}
		// yyyy-MM-dd 按字符串比较即按日期比较
		if (start.compareTo(end) > 0) {
			ToastUtils.show(activity, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
			return;
		}
		// Disabled before sending, so repeated taps can't queue duplicate loads for the same
		// range.
		activity.searchButton.setEnabled(false);
		activity.trendService.loadQuotes(activity.productId, start, end);
	}
}
