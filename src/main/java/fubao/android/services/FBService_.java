/*
 * Subclass of FBService that sets actions before the parent's onCreate runs. It posts closeMySelf
 * to the main thread and hands closeSocket, checkSocketConnect, heartbeat and onData to
 * BackgroundExecutor, so each of these calls returns at once. The callSuper methods reach the
 * FBService implementations through private wrappers, because the public overrides only schedule
 * the work.
 */
package fubao.android.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import fubao.com.socket.entity.Message2;

import org.androidannotations.api.BackgroundExecutor;

public final class FBService_ extends FBService {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public final void onCreate() {
		// init_ runs first, so actions is set before any other lifecycle method of the service.
		init_();
		super.onCreate();
	}
	
	private void init_() {
		actions = ScrollThread.getInstance_(this);
	}
	
	@Override
	public final void closeMySelf() {
		handler_.post(new CloseMySelfRunnable(this));
	}

	@Override
	public final void closeSocket() {
		BackgroundExecutor.execute(new CloseSocketRunnable(this,"",0,""));
	}

	@Override
	public final void checkSocketConnect() {
		BackgroundExecutor.execute(new CheckSocketConnectRunnable(this,"",0,""));
	}

	@Override
	public final void heartbeat() {
		BackgroundExecutor.execute(new HeartbeatRunnable(this,"",0,""));
	}

	@Override
	public final void onData(Message2 response) {
		// The response is passed on to the task unchanged. Callers such as onResponse do not wait
		// for it to be handled.
		BackgroundExecutor.execute(new OnDataRunnable(this,"",0,"",response));
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	// 供后台/主线程任务调用父类的原始实现
	static void callSuperCloseMySelf(FBService_ service_) {
		service_.superCloseMySelf();
	}

	static void callSuperOnData(FBService_ service_, Message2 response) {
		service_.superOnData(response);
	}

	static void callSuperHeartbeat(FBService_ service_) {
		service_.superHeartbeat();
	}

	static void callSuperCheckSocketConnect(FBService_ service_) {
		service_.superCheckSocketConnect();
	}

	static void callSuperCloseSocket(FBService_ service_) {
		service_.superCloseSocket();
	}

	private void superCloseMySelf() {
		super.closeMySelf();
	}

	private void superOnData(Message2 response) {
		super.onData(response);
	}

	private void superHeartbeat() {
		super.heartbeat();
	}

	private void superCheckSocketConnect() {
		super.checkSocketConnect();
	}

	private void superCloseSocket() {
		super.closeSocket();
	}

}
