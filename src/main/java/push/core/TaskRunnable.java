/*
 * Runs one of several unrelated jobs chosen by type, using the untyped fields payload, data and
 * extra, whose meaning depends on that type. Type 0 calls an ApiCall and routes its result or
 * error to a ResultCallback through an executor. Type 1 parses a token string and saves it to
 * shared preferences. Type 2 runs a RequestCallable and posts the reply to a Handler. Type 3
 * delivers a registration id and bind status. Type 4 applies a Continuation to a Task, and any
 * other value processes a PushMessage. The constructors place their arguments in different fields,
 * so callers must match the layout run expects for their type.
 */
package push.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import app.assemble.AssembleManager;
import app.assemble.AssemblePushType;
import app.assemble.AssembleTokenStore;
import app.bind.BindResultTask;
import app.client.ClientSource;
import app.dispatch.DispatchRunnable;
import app.handler.MessageHandler;
import app.logging.Logger;
import app.logutil.LogUtil;
import app.message.PushMessage;
import app.message.RevokeRecord;
import app.push.ClassFinder;
import app.push.ObjectWrapper;
import app.push.ReflectUtils;
import app.push.ValuePair;
import app.reply.ReplyConsumer;
import app.report.ReportHelper;
import app.request.RequestCallable;
import app.result.BindInfo;
import app.runner.MultiRunnable;
import app.task.Continuation;
import app.task.Task;

public final class TaskRunnable implements Runnable {
    public Object payload;
    public Object data;
    public Object extra;
    public final int type;

    /**
     * Field order here is data, extra, payload; the boolean argument is not stored.
     */
    public TaskRunnable(Object data, Object extra, Object payload, int type, boolean ignored) {
        this.type = type;
        this.data = data;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Fixes type 5, so run takes the default branch; source is not stored.
     */
    public TaskRunnable(ClientSource source, PushMessage data, Context extra, MessageHandler payload) {
        this.type = 5;
        this.data = data;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Argument order here is payload, data, extra, unlike the first constructor.
     */
    public TaskRunnable(Object payload, Object data, Object extra, int type) {
        this.type = type;
        this.payload = payload;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Type 2 with every field null; they must be assigned before run, because case 2 uses payload
     * as a Handler.
     */
    public TaskRunnable() {
        this.type = 2;
    }

    @Override
    public final void run() {
        int versionCode = 0;
        switch (this.type) {
            case 0:
                // Case 0: data is an ApiCall, extra is the ResultCallback, and payload is a
                // ValuePair whose second element is the Executor every outcome is posted to.
                ResultCallback callback = (ResultCallback) this.extra;
                ValuePair executors = (ValuePair) this.payload;

                try {
                    ApiCall call = (ApiCall) this.data;
                    Object result = call.call();
                    ((Executor) executors.second).execute(new DispatchRunnable(7, callback, result));
                } catch (com.hihonor.push.sdk.h_2 error) {
                    ((Executor) executors.second).execute(new androidx.activity.e(callback, error.a, error.b));
                } catch (Exception exception) {
                    // An exception that wraps an h_2 is unwrapped, so its a and b fields reach the
                    // callback exactly as a directly thrown h_2 would. Any other exception is
                    // reported with code 8003003 and its message.
                    if (exception.getCause() instanceof com.hihonor.push.sdk.h_2) {
                        com.hihonor.push.sdk.h_2 cause = (com.hihonor.push.sdk.h_2) exception.getCause();
                        ((Executor) executors.second).execute(new androidx.activity.e(callback, cause.a, cause.b));
                    } else {
                        ((Executor) executors.second).execute(new androidx.activity.e(callback, ErrorCode.ERROR_INTERNAL_ERROR.code, exception.getMessage()));
                    }
                }
                break;
            case 1:
                // Case 1: data holds fields separated by ~, and the first non-empty field starting
                // with token: supplies the token. For example, a~token:abc~b yields abc.
                if (!TextUtils.isEmpty((String) this.data)) {
                    String token = "";
                    String[] parts = ((String) this.data).split("~");
                    int count = parts.length;

                    for (int index = 0; index < count; index++) {
                        String part = parts[index];
                        if (!TextUtils.isEmpty(part) && part.startsWith("token:")) {
                            // indexOf finds the first colon, so later colons stay in the token:
                            // token:x:y gives x:y.
                            token = part.substring(part.indexOf(":") + 1);
                            break;
                        }
                    }

                    // An empty or missing token field only logs; nothing is saved and onTokenSaved
                    // is not called.
                    if (!TextUtils.isEmpty(token)) {
                        Logger.log("ASSEMBLE_PUSH : receive correct token");
                        Context appContext = (Context) this.extra;
                        // All preference edits are made while holding the AssembleTokenStore class
                        // monitor; a missing key for this push type only logs.
                        synchronized (AssembleTokenStore.class) {
                            String tokenKey = AssembleTokenStore.getTokenKey((AssemblePushType) this.payload);
                            if (TextUtils.isEmpty(tokenKey)) {
                                Logger.log("ASSEMBLE_PUSH : can not find the key of token used in sp file");
                            } else {
                                // Saves the token under the type-specific key and records the
                                // current AssembleConfig token as last_check_token.
                                SharedPreferences.Editor editor = appContext.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE).edit();
                                editor.putString(tokenKey, token)
                                    .putString("last_check_token", AssembleManager.getInstance(appContext).config.token);
                                // For these two push types the version code is also stored, under
                                // the token key plus _version.
                                if (this.payload == AssemblePushType.ASSEMBLE_PUSH_FTOS
                                    || this.payload == AssemblePushType.ASSEMBLE_PUSH_FCM) {
                                    String versionKey = AssembleTokenStore.getTokenKey((AssemblePushType) this.payload) + "_version";
                                    Object versionObject = null;
                                    try {
                                        // Reads the static field by reflection; any failure is
                                        // logged and leaves versionObject null, so versionCode
                                        // stays 0.
                                        versionObject = ReflectUtils.getStaticField(
                                            ClassFinder.findClass(null, "com.xiaomi.assemble.control.AssembleConstants"),
                                            null,
                                            "ASSEMBLE_VERSION_CODE"
                                        );
                                    } catch (Exception exception) {
                                        Log.w("JavaCalls",
                                                "Meet exception when call getStaticField 'ASSEMBLE_VERSION_CODE' in com.xiaomi.assemble.control.AssembleConstants, "
                                                + exception);
                                    }
                                    Integer version = (Integer) versionObject;
                                    if (version != null) {
                                        versionCode = version;
                                    }

                                    editor.putInt(versionKey, versionCode);
                                }

                                // Clears syncingToken, and apply writes all the edits above as one
                                // batch without blocking.
                                editor.putString("syncingToken", "");
                                editor.apply();
                                Logger.log("ASSEMBLE_PUSH : update sp file success!" + "  " + token);
                            }

                        }

                        // Runs outside the lock, and runs even when no token key was found, as
                        // long as a non-empty token was parsed.
                        AssembleTokenStore.onTokenSaved(appContext);
                    } else {
                        Logger.log("ASSEMBLE_PUSH : receive incorrect token");
                    }
                }
                break;
            case 2:
                // Case 2: any exception from the callable is swallowed and reply stays null, so
                // the consumer always receives a post, possibly with null.
                Object reply = null;

                try {
                    RequestCallable requestCallable = (RequestCallable) this.data;
                    reply = requestCallable.call();
                } catch (Exception ignored) {
                }

                ReplyConsumer consumer = (ReplyConsumer) this.extra;
                ((Handler) this.payload).post(new MultiRunnable(18, consumer, reply, false));
                break;
            case 3:
                // Case 3: payload is the BindResultTask, data is an optional registration id and
                // extra is the BindInfo.
                BindResultTask bindTask = (BindResultTask) this.payload;
                String regId = (String) this.data;
                // onReceiveRegId is skipped for an empty id, but onBind always runs with the
                // status and detail.
                if (!TextUtils.isEmpty(regId)) {
                    bindTask.receiver.onReceiveRegId(bindTask.context, regId);
                }

                BindInfo bindInfo = (BindInfo) this.extra;
                bindTask.receiver.onBind(bindTask.context, bindInfo.status, bindInfo.detail);
                break;
            case 4:
                // Case 4: the Continuation's result for the Task goes into the wrapper. A
                // CancellationException cancels the wrapper instead, and it must be caught before
                // Exception because it is a subclass of it.
                ObjectWrapper wrapper = (ObjectWrapper) this.data;

                try {
                    Continuation continuation = (Continuation) this.extra;
                    Task task = (Task) this.payload;
                    wrapper.setResult(continuation.then(task));
                } catch (CancellationException cancelled) {
                    wrapper.cancelTask();
                } catch (Exception e) {
                    wrapper.setException(e);
                }
                break;
            default:
                // Default, which covers type 5 and any other value: extra is a Context, data is
                // the PushMessage and payload is the MessageHandler.
                Context context = (Context) this.extra;
                PushMessage msg = (PushMessage) this.data;
                // messageType 1 is treated as a revoke: the notification with msg.notifyId is
                // cancelled and revoke records are reported; a null context only logs.
                if (msg.messageType == 1) {
                    if (context == null) {
                        LogUtil.info("context is null");
                    } else {
                        LogUtil.info("Receive revokeMessage  extra : " + msg.extra + "notifyId :" + msg.notifyId + "messageId : " + msg.messageId);
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(msg.notifyId);
                        // The map has a single group keyed by msg.groupKey that holds only this
                        // message, so the loop below yields exactly one RevokeRecord.
                        Map<String, List<PushMessage>> groups = new HashMap<>();
                        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
                        messages.add(msg);
                        groups.put(msg.groupKey, messages);
                        String packageName = context.getPackageName();
                        ArrayList<RevokeRecord> records = new ArrayList<RevokeRecord>();

                        for (String key : groups.keySet()) {
                            List<PushMessage> group = groups.get(key);
                            if (group != null) {
                                for (PushMessage item : group) {
                                    records.add(new RevokeRecord(item.appKey, packageName, item.taskId, item.messageId, key, null, item.extra, item.params));
                                }
                            } else {
                                records.add(new RevokeRecord(packageName, key));
                            }
                        }

                        ReportHelper.report(context, records);
                    }
                } else {
                    // Any other message type is passed unchanged to the MessageHandler.
                    MessageHandler handler = (MessageHandler) this.payload;
                    handler.handle(msg);
                }
                return;
        }
    }
}
