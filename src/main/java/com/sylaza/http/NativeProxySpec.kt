/*
 * Groups a java.net.Proxy type with a host and port value.
 */
package com.sylaza.http

import java.net.Proxy

data class NativeProxySpec(val type: Proxy.Type, val host: String, val port: Int)
