/*
 * Manages a category dropdown under an anchor view. attach wires the anchor's click to this
 * object, setCategories fills the list, and each click toggles a PopupWindow built fresh from the
 * current category names. Picking an item updates the label, closes the popup and reports the
 * category to the listener. Every dismissal, whether by item, by click or by outside touch, clears
 * the triangle's selected state through onDismiss. attach must run before the anchor is clicked.
 */
package fubao.android.ui.futures.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 期货看板顶部的品种下拉：点标题栏下的品种名弹出品种列表，选中一项后收起并通知看板；
 * 三角图标在展开时处于选中状态。
 */
@EBean
public class FutureTopSelector implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {

    public interface OnCategorySelectedListener {
        void onCategorySelected(FutureCategory category);
    }

    @RootContext
    Context context;

    private View anchor;
    private ImageView triangle;
    private TextView label;
    private OnCategorySelectedListener listener;
    /**
     * Owned copy: setCategories clears and refills it, so later changes to the caller's list do
     * not show here.
     */
    private final List<FutureCategory> categories = new ArrayList<FutureCategory>();
    private PopupWindow popup;

    FutureTopSelector() {
    }

    public static FutureTopSelector getInstance_(Context context) {
        FutureTopSelector selector = new FutureTopSelector();
        selector.context = context;
        return selector;
    }

    /** anchor 为可点的品种栏，label 显示当前品种 */
    public void attach(View anchor, ImageView triangle, TextView label, OnCategorySelectedListener listener) {
        this.anchor = anchor;
        this.triangle = triangle;
        this.label = label;
        this.listener = listener;
        anchor.setOnClickListener(this);
    }

    public void setCategories(List<FutureCategory> list) {
        categories.clear();
        categories.addAll(list);
    }

    public void setLabel(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        } else if (!categories.isEmpty()) {
            show();
        }
    }

    private void show() {
        List<String> names = new ArrayList<String>();
        for (FutureCategory category : categories) {
            names.add(category.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.future_top_item, R.id.future_top_item_name, names));
        list.setOnItemClickListener(this);
        list.setBackgroundColor(context.getResources().getColor(R.color.future_dropdown_bg));
        // Before layout the anchor's width is 0, so in that case the popup spans the parent's
        // width.
        popup = new PopupWindow(list, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, which then runs onDismiss.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.future_dropdown_bg)));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);
        popup.showAsDropDown(anchor);
        triangle.setSelected(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the names built in show, which match categories only while
        // setCategories has not been called since the popup opened.
        FutureCategory category = categories.get(position);
        setLabel(category.getName());
        // dismiss comes before the listener call, so the popup is already closed and the triangle
        // reset when the board reacts.
        dismiss();
        listener.onCategorySelected(category);
    }

    @Override
    public void onDismiss() {
        triangle.setSelected(false);
    }
}
