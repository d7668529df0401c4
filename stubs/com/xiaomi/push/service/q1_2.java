// Stands in for the Xiaomi push SDK's packet-extension provider base (obfuscated q1_2).
package com.xiaomi.push.service;

public class q1_2 {
}
