/*
 * Checks BackendFunction against a three-frame BitmapAnimationBackend: variant 7 prepares frames
 * 0, 1 and 2 in order, and variant 0 returns Unit and leaves no prepared frames behind.
 */
package app.animation;

import static org.junit.Assert.*;

import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackendFunctionTest {
    @Test
    public void variantZeroClearsOthersPrepare() {
        BitmapAnimationBackend backend = new BitmapAnimationBackend(3);
        new BackendFunction(backend, 7).invoke();
        assertEquals(Arrays.asList(0, 1, 2), backend.preparedFrames);
        assertSame(kotlin.Unit.INSTANCE, new BackendFunction(backend, 0).invoke());
        assertTrue(backend.preparedFrames.isEmpty());
    }
}
