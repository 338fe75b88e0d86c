/*
 * Holds a fragment and an address, and when run passes them to
 * QuanWebviewFragment_.callSuperLoadUrl.
 */
package fubao.android.ui.quan;

/**
 * Runs QuanFragment.loadUrl on the UI thread.
 */
class LoadUrlTask implements Runnable {

    private final QuanWebviewFragment_ fragment;
    private final String url;

    LoadUrlTask(QuanWebviewFragment_ fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        QuanWebviewFragment_.callSuperLoadUrl(fragment, url);
    }
}
