package com.sylaza.http;

import kotlin.jvm.functions.Function2;

public final class HttpErrorPredicate implements Function2 {
    // Selects which check invoke() runs.
    public final int kind;

    public HttpErrorPredicate(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object error, Object message) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(NativeHttpRequest.isTimeout((String) message, (Throwable) error));
            case 1:
                return Boolean.valueOf(NativeHttpRequest.isProxyAuthFailure((String) message, (Throwable) error));
            case 2:
                return Boolean.valueOf(NativeHttpRequest.isSocketClosed((String) message, (Throwable) error));
            case 3:
                return Boolean.valueOf(NativeHttpRequest.isConnectionRefused((String) message, (Throwable) error));
            case 4:
                return Boolean.valueOf(NativeHttpRequest.isHostUnreachable((String) message, (Throwable) error));
            case 5:
                return Boolean.valueOf(NativeHttpRequest.isNetworkDown((String) message, (Throwable) error));
            case 6:
                return Boolean.valueOf(NativeHttpRequest.isTlsError((String) message, (Throwable) error));
            case 7:
                return Boolean.valueOf(NativeHttpRequest.isProtocolError((String) message, (Throwable) error));
            case 8:
                return Boolean.valueOf(NativeHttpRequest.isInvalidRequest((String) message, (Throwable) error));
            default:
                return Boolean.valueOf(NativeHttpRequest.matchAnyError((String) message, (Throwable) error));
        }
    }
}
