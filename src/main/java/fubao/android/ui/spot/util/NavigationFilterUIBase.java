/*
 * Holds the category list and the chosen category id, and rebuilds the radio buttons from them
 * whenever categories are set. refresh runs on the UI thread; if the group is not bound yet, it
 * returns and the categories wait for the next call. The selection lives in selectedCategoryId
 * rather than in the buttons, so it survives a rebuild, and a callback can read the new choice
 * through getSelectedCategoryId.
 */
package fubao.android.ui.spot.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import fubao.android.R;
import fubao.android.model.spot.SpotCategory;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * “更多品种”上方的分类筛选栏：第一项“全部”，其后为各分类，每个按钮的 tag 为分类编号（“全部”为
 * null）。用户换了分类时运行 categoryChangeCallback。
 */
@EBean
public class NavigationFilterUIBase implements RadioGroup.OnCheckedChangeListener {

	protected LayoutInflater layoutInflater;

	@RootContext
	protected Context hostContext;

	@ViewById(R.id.news_index_radiogroup)
	protected RadioGroup newsIndexRadioGroup;

	private List<SpotCategory> categories = new ArrayList<SpotCategory>();
	/**
	 * Null stands for the All button. It starts null, so the first build checks that button.
	 */
	private String selectedCategoryId;
	private Runnable categoryChangeCallback;

	public void setCategoryChangeCallback(Runnable callback) {
		this.categoryChangeCallback = callback;
	}

	public void setCategories(List<SpotCategory> categories) {
		this.categories = categories;
		refresh();
	}

	public boolean hasCategories() {
		return !categories.isEmpty();
	}

	public String getSelectedCategoryId() {
		return selectedCategoryId;
	}

	/** 按 categories 重建按钮并选中当前分类；重建时不算用户换了分类。 */
	@UiThread
	public void refresh() {
		if (newsIndexRadioGroup == null) {
			return;
		}
		// The listener is detached while buttons are added and checked, so the check() calls below
		// never reach onCheckedChanged or the callback.
		newsIndexRadioGroup.setOnCheckedChangeListener(null);
		newsIndexRadioGroup.removeAllViews();
		addButton(null, "全部");
		for (SpotCategory category : categories) {
			addButton(category.getId(), category.getName());
		}
		newsIndexRadioGroup.setOnCheckedChangeListener(this);
	}

	private void addButton(String categoryId, String name) {
		RadioButton button = (RadioButton) layoutInflater.inflate(R.layout.spot_category_item, newsIndexRadioGroup, false);
		// 组内的按钮编号从 1 起
		button.setId(newsIndexRadioGroup.getChildCount() + 1);
		button.setTag(categoryId);
		button.setText(name);
		newsIndexRadioGroup.addView(button);
		// Null-aware match: the All button (null tag) is checked when no category is kept, and a
		// category button when its id equals the kept one.
		if (categoryId == null ? selectedCategoryId == null : categoryId.equals(selectedCategoryId)) {
			newsIndexRadioGroup.check(button.getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		// A null button covers ids that match no button in the group.
		if (button == null || !button.isChecked()) {
			return;
		}
		selectedCategoryId = (String) button.getTag();
		if (categoryChangeCallback != null) {
			categoryChangeCallback.run();
		}
	}
}
