package com.sylaza.http;

import kotlin.jvm.functions.Function2;

public final class HttpErrorPredicate implements Function2 {
    // Selects which check invoke() runs.
    public final int kind;

    public HttpErrorPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object error, Object message) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(NativeHttpRequest.isTimeout((Throwable) error, (String) message));
            case 1:
                return Boolean.valueOf(NativeHttpRequest.isProxyAuthFailure((Throwable) error, (String) message));
            case 2:
                return Boolean.valueOf(NativeHttpRequest.isSocketClosed((Throwable) error, (String) message));
            case 3:
                return Boolean.valueOf(NativeHttpRequest.isConnectionRefused((Throwable) error, (String) message));
            case 4:
                return Boolean.valueOf(NativeHttpRequest.isHostUnreachable((Throwable) error, (String) message));
            case 5:
                return Boolean.valueOf(NativeHttpRequest.isNetworkDown((Throwable) error, (String) message));
            case 6:
                return Boolean.valueOf(NativeHttpRequest.isTlsError((Throwable) error, (String) message));
            case 7:
                return Boolean.valueOf(NativeHttpRequest.isProtocolError((Throwable) error, (String) message));
            case 8:
                return Boolean.valueOf(NativeHttpRequest.isInvalidRequest((Throwable) error, (String) message));
            default:
                return Boolean.valueOf(NativeHttpRequest.matchAnyError((Throwable) error, (String) message));
        }
    }
}
