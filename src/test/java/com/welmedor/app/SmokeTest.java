package com.welmedor.app;

import static org.junit.Assert.*;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void boots() {
        assertSame(RuntimeEnvironment.getApplication(), CobeApp.getInstance());
        assertEquals("Welmedor", CobeApp.getInstance().getString(R.string.app_name));
    }
}
