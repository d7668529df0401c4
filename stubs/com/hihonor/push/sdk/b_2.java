// Stand-in for the Honor push SDK's request sent to the push service: a name and two bundles.
package com.hihonor.push.sdk;

import android.os.Bundle;

public class b_2 {
    public String a;
    public Bundle b;
    public Bundle c;
}
