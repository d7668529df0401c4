// Stand-in for the Xiaomi push service's helper that TaskFactory shares among its task requests.
package com.xiaomi.push.service;

public class q1_2 {
}
