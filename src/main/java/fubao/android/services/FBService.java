/*
 * Keeps one socket connection open as a started service, sends queued requests over it from a
 * monitor thread, and hands responses to SocketActions. Callers put requests on a static pending
 * queue through addQueue, which wakes the monitor thread. run then connects when needed, sends a
 * quick login, and polls one request per pass, moving it into the static sending queue until a
 * response with the matching id comes back through onData. When sending fails, onError retries an
 * API request once after reconnecting. Otherwise sendResponseWhenSocketError answers the API and
 * chat requests in both queues with a failure message through onData and empties both queues. The
 * socket, both queues and the monitor thread are static, so all instances of the service share
 * them.
 */
package fubao.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import fubao.android.commons.ConnectionHelper;
import fubao.android.commons.ShutdownHelper;
import fubao.android.app.AppConfig;
import fubao.android.app.CacheReset;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.inbox.data.InboxConstants;
import fubao.android.util.DensityUtil;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.com.socket.DataReceiver;
import fubao.com.socket.MessageQueue;
import fubao.com.socket.MessageType;
import fubao.com.socket.RequestQueue;
import fubao.com.socket.protocol.SocketMessages;
import fubao.com.socket.protocol.request.ClientRequest;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.entity.SocketConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class FBService extends Service implements DataReceiver, Runnable {
	/**
	 * The int hash code and the long nanoTime are added as numbers before the string conversion,
	 * so a hash of 100 and a nanoTime of 5000 give "5100". It is used only to tell instances apart
	 * in logs.
	 */
	private String tag = getClass().hashCode() + System.nanoTime() + "";
	
	/**
	 * Created on demand by getSocket and set to null by closeSocket, so the next getSocket call
	 * fetches it again.
	 */
	private static RequestQueue socket;

	/**
	 * 待发送的请求队列
	 */
	private static MessageQueue socketQueue = new MessageQueue();
	
	/**
	 * 已经发送、等待响应的请求队列，只有真的发送了数据才会添加到这个队列
	 */
	private static MessageQueue sendingQueue = new MessageQueue();
	
	/**
	 * FBService_.init_ sets this before onCreate runs. onData stops the service when it is null.
	 */
	@Bean SocketActions actions;
	public static final String PUSH = "PUSH";
    public static final String QUICK_LOGIN = "QUICK_LOGIN";
	public static final String LOGOUT = "LOGOUT";
	/**
	 * Runs run(). The same object is the wait/notify monitor used by run, addQueue and onDestroy.
	 */
	private static Thread monitor;
	public static Thread getMonitor() {
		return monitor;
	}

	/**
	 * Set to true in onStartCommand and false in onDestroy. run loops while it is true.
	 */
	private boolean isRunning;
	/**
	 * sendMsg only checks isLocked and never takes the lock, so holding it is enough to pause
	 * sending.
	 */
	private ReentrantLock lock = new ReentrantLock();
	/**
	 * 正在连接服务器
	 */
	private boolean isConnecting;
	/**
	 * Set when a quick login is built and cleared by each new connect or by a failed quick login.
	 * Callers check it so a connection does not get a second quick login.
	 */
	public boolean isQuickLogin;
	
	@UiThread
	public void closeMySelf() {
		// stopSelf is wrapped so that a failure is logged and not thrown on the main thread.
		try {
			stopSelf();
		} catch (Exception e) {
			Logger.warn("service 停不下来。。。");
		}
	}

	@Background
	public void closeSocket() {
		// onCreate also calls this, so a socket left over from an earlier instance is closed
		// before new work starts.
		if(socket != null) socket.closeIfAlive();
		socket = null;
	}
	
	@Background 
	void checkSocketConnect(){
		// A connect is tried only when testConnected does not report a working link. A socket that
		// is alive but not answering is therefore reopened too.
		if(!isConnected()){
			if(connect()){
				if(!isQuickLogin){
					quickLogin();
				}else{
					// Another thread's quick login runs: free the lock this connect took.
					releaseLock();
				}
			}
		}
	}
	
	/**
	 * When the socket is already alive, this returns true without taking the lock. Callers then
	 * call quickLogin or releaseLock, and releaseLock unlocks only when the lock is held, so that
	 * path is harmless.
	 */
	private synchronized boolean connect(){
		if(isSocketAlive()){
			Logger.info("已经连接成功，不需要与服务器重连");
			return true;
		}
		// heartbeat skips sending while this is set. The finally block clears it on every exit,
		// including the early return when no config is found.
		isConnecting = true;
		// A new connection starts unauthenticated, so the caller will send a quick login for it.
		isQuickLogin = false;
		
		boolean ret = false;
		try {
			SocketConfig socketConfig = AppConfig.getSocketConfig(this);
			if(socketConfig == null || StringUtils.isEmpty(socketConfig.getHost())){
				Logger.warn("SocketEntity is null!!" + socketConfig);
				return false;
			}
			Logger.debug(Thread.currentThread() + "准备连接服务器" + socketConfig.getHost() + ":" + socketConfig.getPort());
			// After a successful connect the lock stays held. releaseLock frees it, from quickLogin's
			// finally, from onError, or here when the connect fails. While the lock is held, sendMsg
			// sends nothing, so quick login goes out before any queued request.
			lock.lock();
			socket = getSocket();
			ret = socket.connect(socketConfig.getHost(), socketConfig.getPort());
			if(!ret){
				releaseLock();
			}
		} catch (Exception e) {
			Logger.error("连接服务器的时候出错了", e);
			releaseLock();
			return false;
		}finally{
			isConnecting = false;
			Logger.info(ret ? "与服务器连接成功":"连接服务器失败");
		}
		
		return ret;
	}

	/**
	 * Returns true only when the socket exists, is alive and testConnected succeeds. Any exception
	 * counts as not connected.
	 */
	private synchronized boolean isConnected() {
		boolean ret = false;
		try {
			if(socket != null && isSocketAlive()){
				Logger.info("尝试检测与服务器是否连接通畅");
				ret = socket.testConnected();
			}
		} catch (Exception e) {
		}finally{
			Logger.info("is socket connected = " + ret);
		}
		return ret;
	}
	
	/**
	 * Static synchronized methods lock on the class, so they do not block the
	 * instance-synchronized connect, isConnected or quickLogin.
	 */
	public static synchronized boolean isMonitorAlive(){
		boolean ret = false;
		try {
			if(monitor != null){
				ret = monitor.isAlive();
			}
		} catch (Exception e) {
		}finally{
			Logger.info("isMonitorAlive = " + ret);
		}
		return ret;
	}
	
	public static synchronized boolean isSocketAlive() {
		boolean ret = false;
		try {
			if(socket != null){
				ret = socket.isAlive();
			}
		} catch (Exception e) {
		}finally{
			Logger.info("isSocketAlive = " + ret);
		}
		return ret;
	}

	/**
	 * 执行快速登陆操作
	 */
	private synchronized void quickLogin() {
		Logger.info("准备发起快速登陆，isQuickLogin=" + isQuickLogin);
		try {
			final LoginResult user = AppConfig.getLoginResult(this);
			if(user == null || StringUtils.isEmpty(user.getLoginKey())){
				return;
			}
			isQuickLogin = true;
			
			Logger.info("快速登录");
			/*
			 * 已有loginkey，则发送快速登录数据
			 */
			ClientRequest request = new ClientRequest();

			request.setLoginKey(user.getLoginKey());// 设置loginkey
			Logger.debug("===quickLogin== 界面是否在前台：" + DensityUtil.isAppInForeground(FBService.this));
			request.setIsHand(DensityUtil.isAppInForeground(FBService.this));// 是否在前台
			request.setClientType("android");// 客户端类型
			request.setVersion(DensityUtil.getVersionName(FBService.this));// 版本名称
			request.setVersionID(DensityUtil.getVersionCode(FBService.this));// 版本id
			request.setSystemVersion(Build.VERSION.RELEASE);// 系统版本
			request.setModel(Build.MODEL);// 设备型号
			String message = SocketMessages.quicklogin(request);
			PendingRequest quickLoginRequest = new PendingRequest(FBService.QUICK_LOGIN, MessageType.QUICKLOGIN.getType(), message);
			quickLoginRequest.setCache(false);
			sendingQueue.add(quickLoginRequest);
			socket.write(quickLoginRequest);
		} catch (Exception e) {
			Logger.error("快速登录出错了", e);
			isQuickLogin = false;
		} finally{
			releaseLock();
		}
		
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("创建 service:" + tag);
		closeSocket();
		isConnecting = false;
	}
	
	@Background
	@Override
	public void onData(Message2 response) {
		Logger.info("客户端收到数据：" + response);
		
		CacheReset.getInstance().save(response);
		removeFromSendingQueue(response);
		if(response == null || response.getId() == null || response.getType() == null) {
			return;
		}
		if(actions == null){
			Logger.warn("actions被回收了！");
			closeMySelf();
			return;
		}
		if (response.getType() == MessageType.LOGOUT.getType()) {
			// Both queues are emptied before the logout action, so no request queued under the old
			// login is sent afterwards.
			clearQueue();
			actions.loginoutAction(response);
		}else if(response.getType() == MessageType.QUICKLOGIN.getType()){
			actions.quickLoginAction(response);
		}else if(response.getType() == MessageType.ANDROIDPUSH.getType() || response.getId().equals(InboxConstants.PUSH_ID)) {
			actions.push(response);
		}else if (response.getType() == MessageType.API.getType() || response.getType() == MessageType.SENDVALIDATECODE.getType()) {
			actions.sendBroadcastAction(response);
		}else if(response.getType() == MessageType.HEARTBEAT.getType()){
			// Each heartbeat response triggers the next heartbeat, so the heartbeats keep going as
			// long as the server answers.
			heartbeat();
		}
	}

	@Background 
	void heartbeat(){
		// The labelled block lets the isConnecting check leave without sending. A null socket
		// throws at the heartbeat call and is only logged.
		pool:{
			try {
				if(isConnecting) {
					Logger.debug("正在连接服务器中，不需要发心跳包");
					break pool;
				}
				final boolean ret = socket.heartbeat();
				if(!ret){
					Logger.info("发送心跳包失败，检测与服务器断开连接");
				}
			} catch (Exception e) {
				Logger.error("发送心跳出错了", e);
			}
		}
	};
	
	/**
	 * Each queue is cleared while holding its own monitor, the same lock that sendMsg and addQueue
	 * use.
	 */
	public void clearQueue(){
		if(socketQueue != null){
			synchronized (socketQueue) {
				socketQueue.clear();
			}
    	}
    	if(sendingQueue != null){
    		synchronized (sendingQueue) {
    			sendingQueue.clear();
			}
    	}
    	Logger.info("clear queues");
    }

	@Override
	public void onDestroy() {
		Logger.info("service 停止了");
		// isRunning is cleared before notifyAll, so the woken monitor thread leaves its loop and
		// does not wait again.
		isRunning = false;
		isConnecting = false;
		
		try {
			// When monitor is null, the synchronized statement throws. The exception is logged,
			// and the finally block still clears the field.
			synchronized(monitor){
				monitor.notifyAll();
			}
		} catch (Exception e) {
			Logger.error("关闭监听器出错了", e);
		}finally{
			monitor = null;
		}
		
		clearQueue();
		closeSocket();
		DatabaseHelper.release();
		ShutdownHelper.shutdown(this);
		super.onDestroy();
		
	}

	@Override
	public void onError(PendingRequest failedRequest) {
		Logger.warn("onError" + Thread.currentThread() + " - " + failedRequest);
		// The lock is freed first so that sending can resume whichever branch follows.
		releaseLock();
		// Only an API request without a retry count is retried. retry sets the count to 1, so a
		// second failure of the same request goes to the error branch.
		if (failedRequest!= null && failedRequest.getType() == MessageType.API.getType() && failedRequest.getRetry() == null) {//如果是api并且没有经过重试
			Logger.info("发送失败了，重新尝试一次:" + failedRequest);
			if (connect() && !isQuickLogin) {//重新连接后进行快速登录
				quickLogin();
				retry(failedRequest);
			}else{
				sendResponseWhenSocketError();
			}
		}else{
			sendResponseWhenSocketError();
		}
	}

	/**
	 * isLocked is also true when another thread holds the lock. An unlock from a thread that does
	 * not own it throws IllegalMonitorStateException, which is caught here.
	 */
	private void releaseLock() {
		try {
			Logger.info(Thread.currentThread() + "===releaseLock====");
			if(lock.isLocked()){
				lock.unlock();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each queue, the API and chat entries get failure responses, and then the whole queue is
	 * cleared, including entries of other types, which get no response.
	 */
	private void sendResponseWhenSocketError() {
		if(socketQueue == null){
			socketQueue = new MessageQueue();
		}
		if(sendingQueue == null){
			sendingQueue = new MessageQueue();
		}
		synchronized (socketQueue) {
			if(!socketQueue.isEmpty()){
				onResponse(socketQueue);
				// 给之前发送过的和未发送的请求队列返回无法链接错误
				socketQueue.clear();
			}
		}
		synchronized (sendingQueue) {
			if(!sendingQueue.isEmpty()){
				onResponse(sendingQueue);
				// 给之前发送过的和未发送的请求队列返回无法链接错误
				sendingQueue.clear();
			}
		}
	}

	/**
	 * Entries with an empty tag or a type other than API or CHAT are skipped. The map keeps one
	 * failure per "tag,id" key. Each failure goes through onData, which in FBService_ only
	 * schedules a background task, and CacheReset.flush follows.
	 */
	private void onResponse(MessageQueue queue){
		final Map<String, Message2> results = new HashMap<String, Message2>();
		for (PendingRequest request : queue) {
			if(request != null && !StringUtils.isEmpty(request.getTag()) 
					&& request.getType() != null && (request.getType() == MessageType.API.getType() || request.getType() == MessageType.CHAT.getType())){
				
				// The id uses the same "tag,id" form that removeFromSendingQueue matches. For example,
				// tag "home" and id "42" give "home,42".
				final Message2 newMessage = new Message2(request.getTag() + "," + request.getId(), request.getType(), "无法连接到服务器，请重试!");
				newMessage.setOk(false);

				results.put(request.getTag() + "," + request.getId(), newMessage);
			}
		}
		if(!results.isEmpty()){
			for (Map.Entry<String, Message2> entry : results.entrySet()) {
				onData(entry.getValue());
			}
			CacheReset.getInstance().flush();
		}
	}
	
	/**
	 * 从发送队列中删除发送回的响应内容
	 * @param message
	 */
	private void removeFromSendingQueue(final Message2 message) {
		synchronized (sendingQueue) {
			if(sendingQueue.isEmpty()){
				return;
			}
			final String key = message.getId();
			if(StringUtils.isEmpty(key)){
				return;
			}
			for (PendingRequest msg : sendingQueue) {
				String requestKey = "";
				if(!StringUtils.isEmpty(msg.getTag())){
					requestKey = msg.getTag() + ",";
				}
				requestKey += msg.getId();
				if(key.equals(requestKey)){
					sendingQueue.remove(msg);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("on FBService(" + startId  + ") start:" + tag);
		Logger.info("检测是否有网络:" + DensityUtil.isNetworkConnected(this) + 
				" 获取系统网络环境:" + DensityUtil.getNetworkType(this));
		isRunning = true;
		socket = getSocket();
		if(!isMonitorAlive()){
			startMonitor();
		}else{
	        checkSocketConnect();
		}
        
        return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void run() {

		/*
		 * 开启的时候尝试连接
		 */
		checkSocketConnect();
		while(isRunning) {
			try {
				// The thread waits only when nothing is pending. addQueue and onDestroy call
				// notifyAll on monitor to wake it; both are checked again under that lock, so a
				// request or a stop that comes just after the first check still wakes it.
				if(queueSize() == 0){
					//没有请求，等待唤醒
					try {
						synchronized (monitor) {
							if(queueSize() == 0 && isRunning){
								Logger.info("现在没有请求，继续等待中！");
								monitor.wait();
							}
						}
					} catch (InterruptedException e) {
						Logger.error("FBService thread wait error!", e);
					}
				}
				/*
				 * 检测链接状态
				 */
				if(isSocketAlive()){
					Logger.info("准备发送请求");
					sendMsg();
					continue;
				}
				if(isRunning){
					boolean ret = connect();
					if(ret){
						Logger.info("connect连接成功，isQuickLogin=" + isQuickLogin);
						if(!isQuickLogin){
							quickLogin();
						}else{
							releaseLock();
						}
						continue;
					}
				}
				// Reached when the service is stopping or connect failed. Pending requests then
				// fail at once instead of waiting for a connection.
				sendResponseWhenSocketError();
			}finally{
				SystemClock.sleep(100);
			}
		}
		//停止的时候尝试返回一些无法连接的错误
		sendResponseWhenSocketError();
		Logger.info("监听器停止了");
	}

	/**
	 * 开启监听线程
	 */
	private void startMonitor() {
		// A new thread replaces the static field, and run waits on this new object from then on.
		monitor = new Thread(this);
		monitor.start();
		Logger.info("开启监听器");
	}
	
	private void sendMsg(){
		// While the lock is held, a connect has finished but its quick login has not been written
		// yet.
		if(lock.isLocked()){
			Logger.warn("快速登陆进行锁定中！！");
			return;
		}
		if(sendingQueue == null || socketQueue == null){
			Logger.warn("socketQueue == null ???" + socketQueue);
			Logger.warn("sendingQueue == null ???" + sendingQueue);
			return;
		}
		try {
			//有快速登陆，则停止本次请求
			synchronized (sendingQueue) {
				// An unanswered quick login in sendingQueue also holds back sending, until its
				// response removes it.
				for (PendingRequest msg : sendingQueue) {
					if(msg.getType() == MessageType.QUICKLOGIN.getType()){
						Logger.info("正在快速登陆，请稍后！！");
						return;
					}
				}
			}
			synchronized (socketQueue) {
				if(socketQueue.isEmpty()){
					return;
				}
				final PendingRequest msg = socketQueue.poll();
				//发送消息
	            
				if(msg.getType() != MessageType.ANDROIDPUSH.getType()){
					sendingQueue.add(msg);
				}
				// At most one request is written per call. run calls this again on its next pass.
				socket.write(msg);
			}
		} catch (Exception e) {
			Logger.error("发送请求的时候出错了", e);
		}
		
	}
	
	/**
	 * A request that MessageQueue.contains finds in either queue is dropped. When no monitor
	 * thread is alive, ConnectionHelper.ensureConnection is asked to get one going. Then any
	 * waiting monitor thread is woken.
	 */
	public static void addQueue(final PendingRequest msg, Context context) {
		if(sendingQueue == null){
			sendingQueue = new MessageQueue();
		}
		synchronized (sendingQueue) {
			if(sendingQueue.contains(msg)){
				Logger.debug("id:" + msg.getId() + ",tag:"+msg.getTag() + "该请求已经存在于发送队列中:" + socketQueue);
				return;
			}
		}
		
		if(socketQueue == null){
			socketQueue = new MessageQueue();
		}
		synchronized (socketQueue) {
			if(socketQueue.contains(msg)){
				Logger.debug("id:" + msg.getId() + ",tag:"+msg.getTag() + "该请求已经存在于待发队列中:" + socketQueue);
				return;
			}
			Logger.info("添加一条请求" + msg + Thread.currentThread());
			socketQueue.add(msg);
		}
		if(!isMonitorAlive()){
			ConnectionHelper.ensureConnection(context);
		}
		try {
			if(monitor != null) {
				synchronized (monitor) {
					monitor.notifyAll();
					Logger.info("唤醒！！！！" );
				}
			}
		} catch (Exception e2) {
			Logger.error("FBService.getMonitor().notifyAll() ERROR！！", e2);
		}
	}
	
	/**
	 * Compares each request's id with the given id. At most one entry is removed, and the scan stops
	 * at the first null entry.
	 */
	public static void removeQueue(String id) {
		if(socketQueue == null || id == null){
			return;
		}
		synchronized (socketQueue) {
			if(socketQueue == null || socketQueue.isEmpty()){
				return;
			}
			for (PendingRequest msg : socketQueue) {
				if(msg == null){
					break;
				}else if(msg.getId() != null && msg.getId().equals(id)){
					socketQueue.remove(msg);
					Logger.info("id=" + id + "已经被取消了");
					break;
				}
			}
		}
	}
	
	/**
	 * Counts only requests waiting to be sent, not those awaiting a response. A null queue is
	 * replaced with an empty one first.
	 */
	public static int queueSize() {
		if(socketQueue == null){
			socketQueue = new MessageQueue();
		}
		synchronized (socketQueue) {
			return socketQueue.size();
		}
	}
	
	/**
	 * Returns the existing socket when there is one. Otherwise it stores and returns the
	 * RequestQueue.getInstance result.
	 */
	private RequestQueue getSocket() {
		
		if(socket == null) {
			Logger.info("create socket manager!");
			socket = RequestQueue.getInstance(this);
		}
		return socket;
	}
	
	/**
	 * 将发送失败的请求重新加入到待发队列中
	 * @param failedRequest
	 */
	private void retry(final PendingRequest failedRequest) {
		if(sendingQueue == null){
			return;
		}
		synchronized (sendingQueue) {
			for (PendingRequest msg : sendingQueue) {
				try {
					if(failedRequest.getId().equals(msg.getId()) && failedRequest.getTag().equals(msg.getTag())){
						sendingQueue.remove(msg);
						final PendingRequest retry = new PendingRequest(msg.getTag(), msg.getId(), msg.getType(), msg.getMessage());
						retry.setRetry(1);
						retry.setCache(msg.isCache());
						addQueue(retry, this);
						break;
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
