/*
 * Asserts that d.a returns the same object for a repeated id, and a plain h or an e depending on
 * the flag. For a null class it returns null and logs a line naming the id, and a later valid call
 * for that id still succeeds.
 */
package com.qq.gdt.action.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class dTest {
    static class Record implements a_2 {
    }

    @Test
    public void oneBufferPerIdEncryptingWhenAsked() {
        h plain = d.a("plain", Record.class, false);
        assertSame(plain, d.a("plain", Record.class, false));
        assertEquals(h.class, plain.getClass());
        assertTrue(d.a("secret", Record.class, true) instanceof e);
    }

    @Test
    public void failedConstructionIsLoggedAndNotCached() {
        // A null class makes the h constructor throw, so this call takes the failure path.
        assertNull(d.a("broken", null, false));
        assertTrue(ShadowLog.getLogsForTag("gdt").get(0).msg.contains("broken"));
        // This succeeds only if the failed id was not remembered.
        assertNotNull(d.a("broken", Record.class, false));
    }
}
