package app.push;

import com.xiaomi.push.service.XMPushService;

/** The push service that statistics are gathered for; its context also serves NetUtils. */
public final class ConnectionManager {
    public final XMPushService service;

    public ConnectionManager(XMPushService service) {
        this.service = service;
        NetUtils.init(service);
    }
}
