/*
 * Sends a push-alarm save over a single SocketCall. On a successful reply it copies the server's
 * id onto the screen's alarm, sets the result code for the act and closes the screen. A failed
 * reply leaves the screen open. attach must run before save, and detach releases the call.
 */
package fubao.android.ui.futures.presenter;

import android.content.Context;

import fubao.android.model.push.PushAlarm;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.FutureSetPushTimeActivity;
import fubao.com.socket.entity.Message2;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 保存推送时间：act 0 添加、1 修改、2 删除。服务器确认后设置结果码（100/200/300）并关闭编辑界面。
 */
@EBean
public class AlarmPresenter {

    /**
     * Indexed by act, in step with RESULTS; an act outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] APIS = { "alarm.add", "alarm.update", "alarm.delete" };
    /** The result codes the push-time list reads, by act. */
    private static final int[] RESULTS = { 100, 200, 300 };

    @RootContext
    Context context;

    private SocketCall call;
    /**
     * Kept from the last save call and read when the reply comes; for example, save(1, alarm)
     * sends "alarm.update", and a success sets result 200.
     */
    private int act;

    public void attach(final FutureSetPushTimeActivity activity) {
        call = new SocketCall(context, AlarmPresenter.class.getName(), new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                if (reply.isOk()) {
                    // An added alarm gets its id from the server; later edits refer to it.
                    activity.getPushAlarm().setId(SocketCall.toObject(reply, PushAlarm.class).getId());
                    activity.setResultCode(RESULTS[act]);
                    activity.finish();
                }
            }
        });
    }

    public void save(int act, PushAlarm alarm) {
        this.act = act;
        call.send(APIS[act], alarm);
    }

    public void detach() {
        call.release();
    }
}
