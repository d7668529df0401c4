/*
 * Checks that ContextHolder.setAppContext ignores null, stores the application context of the
 * first context it gets and keeps it against later calls, and stores the given context itself when
 * its application context is null.
 */
package app.context;

import static org.junit.Assert.*;

import android.content.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {
    @Test
    public void keepsFirstContextPreferringItsApplicationContext() {
        ContextHolder holder = ContextHolder.instance;
        holder.appContext = null;
        holder.setAppContext(null);
        assertNull(holder.appContext);
        holder.setAppContext(Robolectric.setupActivity(android.app.Activity.class));
        assertSame(RuntimeEnvironment.getApplication(), holder.appContext);
        // A second, different context leaves the stored one in place.
        holder.setAppContext(new ContextWrapper(null));
        assertSame(RuntimeEnvironment.getApplication(), holder.appContext);
        holder.appContext = null;
        Context bare = new ContextWrapper(null) {
            public Context getApplicationContext() {
                return null;
            }
        };
        holder.setAppContext(bare);
        assertSame(bare, holder.appContext);
    }
}
