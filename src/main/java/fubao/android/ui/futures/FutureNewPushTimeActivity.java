/*
 * Lists the user's push-time alarms and hands adding and editing to a separate editor screen.
 * pushAlarms starts as an empty list in onCreate and is given to a PushTimeAdapter in setupViews,
 * which then asks the injected PushTimeService to load the push times. showPushTimes takes a
 * loaded list and swaps it in. Editor results come back through onActivityResult, which changes
 * that same list by position according to the result code and updates the adapter and the
 * empty-state image.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import fubao.android.R;
import fubao.android.commons.Constants;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.push.PushAlarm;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.futures.adapter.PushTimeAdapter;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.service.PushTimeService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.future_push_list)
public class FutureNewPushTimeActivity extends BaseActivity {

	@ViewById(R.id.future_push_time_listview)
	ListView pushTimeListView;
	@ViewById(R.id.future_add_option)
	Button addOptionButton;
	@ViewById(R.id.future_no_pushtime)
	ImageView noPushTimeImage;

	@Bean
	PushTimeService pushTimeService;

	private PushTimeAdapter adapter;
	/**
	 * The list that editor results are applied to; showPushTimes replaces it with any non-empty
	 * list it receives.
	 */
	private List<PushAlarm> pushAlarms;

	public static void setCategories(List<FutureCategory> categories) {
		// Writes a static field on FutureFormatter, so the categories are shared by every user of
		// that formatter, not only by this screen.
		FutureFormatter.categories = categories;
	}

	public void startEditPushTime(int position, PushAlarm pushAlarm) {
		Intent intent = new Intent(this, Constants.PUSH_TIME_EDIT_ACTIVITY);
		// The current time is copied into previousPushTime before the alarm is serialized, so the
		// editor receives both values.
		pushAlarm.setPreviousPushTime(pushAlarm.getPushTime());
		intent.putExtra("pushAlarm", pushAlarm);
		intent.putExtra("position", position);
		// Request code 1003 is used for an edit and 1002 in onAddClicked for an add;
		// onActivityResult branches on resultCode, not on these codes.
		startActivityForResult(intent, 1003);
	}

	public void savePushTime(final PushAlarm pushAlarm) {
		pushTimeService.savePushTime(pushAlarm);
	}

	public void showPushTimes(final List<PushAlarm> pushAlarms) {
		// The add button is enabled once any result arrives, even an empty one.
		addOptionButton.setEnabled(true);
		// Null or empty input shows the empty-state image and leaves the current list and adapter
		// as they are.
		if (pushAlarms == null || pushAlarms.size() == 0) {
			noPushTimeImage.setVisibility(View.VISIBLE);
		} else {
			this.pushAlarms = pushAlarms;
			adapter.setPushAlarms(pushAlarms);
			adapter.notifyDataSetChanged();
		}
	}

	@AfterViews
	final void setupViews() {
		// At this point pushAlarms is still the empty list from onCreate, so the adapter has no
		// rows until showPushTimes supplies some.
		adapter = new PushTimeAdapter(getApplicationContext(), pushAlarms);
		adapter.setActivity(this);
		this.pushTimeListView.setAdapter(adapter);
		pushTimeService.loadPushTimes();
	}

	@Click(R.id.future_add_option)
	final void onAddClicked() {
		Intent intent = new Intent(FutureNewPushTimeActivity.this, Constants.PUSH_TIME_EDIT_ACTIVITY);
		startActivityForResult(intent, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the editor may bring no data: nothing changed.
		if (data == null) {
			return;
		}
		int position = data.getExtras().getInt("position");
		PushAlarm pushAlarm = (PushAlarm) data.getExtras().getSerializable("pushAlarm");
		// resultCode 100 appends the returned alarm, 200 replaces the entry at position and 300
		// removes it; any other code changes nothing but still updates the view. For example, 200
		// with position 2 on a list of 4 keeps 4 items and swaps the one at index 2.
		if (pushAlarms.size() >= position) {
			if (resultCode == 100) {
				pushAlarms.add(pushAlarm);
			} else if (resultCode == 200) {
				pushAlarms.remove(position);
				pushAlarms.add(position, pushAlarm);
			} else if (resultCode == 300) {
				pushAlarms.remove(position);
			}

			// A non-empty list hides the empty-state image and goes back to the adapter; a list
			// that is now empty shows the image again.
			if (pushAlarms != null && pushAlarms.size() != 0) {
				noPushTimeImage.setVisibility(View.GONE);
				adapter.setPushAlarms(pushAlarms);
			} else {
				noPushTimeImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushTimeService.setActivity(this);
		// Created before setupViews builds the adapter, so the adapter and the editor results work
		// on one list from the start.
		pushAlarms = new ArrayList<PushAlarm>();
	}

	@Override
	protected void onDestroy() {
		// The service is released before the activity's own teardown.
		pushTimeService.destroy();
		super.onDestroy();
	}

}
