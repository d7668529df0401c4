/*
 * A Function2 that turns a Throwable and its message into the result of one NativeHttpRequest
 * classification, chosen by kind. The classifications are timeout, proxy authentication failure,
 * closed socket, refused connection, unreachable host, network down, TLS error, protocol error and
 * invalid request.
 */
package com.sylaza.http;

import kotlin.jvm.functions.Function2;

public final class HttpErrorPredicate implements Function2 {
    // Selects which check invoke() runs.
    public final int kind;

    /**
     * The kind is the only state, so instances differ only in which check they run.
     */
    public HttpErrorPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object error, Object message) {
        switch (this.kind) {
            case 0:
                return NativeHttpRequest.isTimeout((Throwable) error, (String) message);
            case 1:
                return NativeHttpRequest.isProxyAuthFailure((Throwable) error, (String) message);
            case 2:
                return NativeHttpRequest.isSocketClosed((Throwable) error, (String) message);
            case 3:
                return NativeHttpRequest.isConnectionRefused((Throwable) error, (String) message);
            case 4:
                return NativeHttpRequest.isHostUnreachable((Throwable) error, (String) message);
            case 5:
                return NativeHttpRequest.isNetworkDown((Throwable) error, (String) message);
            case 6:
                return NativeHttpRequest.isTlsError((Throwable) error, (String) message);
            case 7:
                return NativeHttpRequest.isProtocolError((Throwable) error, (String) message);
            case 8:
                return NativeHttpRequest.isInvalidRequest((Throwable) error, (String) message);
            // Kinds outside 0 to 8, including negative ones, use matchAnyError instead of a single
            // category.
            default:
                return NativeHttpRequest.matchAnyError((Throwable) error, (String) message);
        }
    }
}
