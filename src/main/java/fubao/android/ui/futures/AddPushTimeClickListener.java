/*
 * Holds the activity and forwards each click to onAddClicked; the view passed in is not used.
 */
package fubao.android.ui.futures;

import android.view.View;

/**
 * Click on the add button of the push-time list: opens the editor for a new alarm.
 */
final class AddPushTimeClickListener implements View.OnClickListener {

    private final FutureNewPushTimeActivity_ activity;

    AddPushTimeClickListener(FutureNewPushTimeActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onAddClicked();
    }
}
