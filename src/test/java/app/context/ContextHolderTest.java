package app.context;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {
    @Before
    public void reset() {
        ContextHolder.instance.appContext = null;
    }

    @Test
    public void keepsFirstContextsApplicationContext() {
        ContextHolder.instance.setAppContext(null);
        assertNull(ContextHolder.instance.appContext);
        ContextHolder.instance.setAppContext(Robolectric.setupActivity(android.app.Activity.class));
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.instance.appContext);
        ContextHolder.instance.setAppContext(new ContextWrapper(RuntimeEnvironment.getApplication()));
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.instance.appContext);
    }

    @Test
    public void keepsContextItselfWithoutApplicationContext() {
        Context bare = new ContextWrapper(null) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        };
        ContextHolder.instance.setAppContext(bare);
        assertSame(bare, ContextHolder.instance.appContext);
    }
}
