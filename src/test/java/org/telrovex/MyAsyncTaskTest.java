/*
 * Runs MyAsyncTask against the local GameServer and collects each call of its listener as
 * "number:result" in results. Every test starts the server, which clears earlier requests and
 * resets the answer. It then fires one task and idles the main looper until a result arrives.
 */
package org.telrovex;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAsyncTaskTest {
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameServer.start();
    }

    private MyAsyncTask task() {
        MyAsyncTask task = new MyAsyncTask();
        // The 4 given with the listener comes back to it as its number, so every recorded entry
        // starts with "4:".
        task.setListener((result, number) -> results.add(number + ":" + result), 4);
        return task;
    }

    @Test
    public void getsTheBodyForItsListener() throws Exception {
        GameServer.answer = "ok";
        task().execute("http://www.pitchapp.example/Android/ping.php");

        GameServer.await(() -> !results.isEmpty());
        // The body arrives with a trailing newline, so the server's "ok" is recorded as "ok\n".
        assertEquals(List.of("4:ok\n"), results);
    }

    @Test
    public void timeoutsApplyOnlyWithThreeParameters() throws Exception {
        // The /slow path answers only after two seconds. With the extra "1000" and "100"
        // parameters, a timeout fires first and the listener receives the text
        // SocketTimeoutException instead of a body.
        task().execute("http://www.pitchapp.example/slow", "1000", "100");
        GameServer.await(() -> !results.isEmpty());
        assertEquals(List.of("4:SocketTimeoutException"), results);

        results.clear();
        GameServer.answer = "late";
        // With the address alone, no timeout applies, and the task waits out the two seconds for
        // the body "late".
        task().execute("http://www.pitchapp.example/slow");
        GameServer.await(() -> !results.isEmpty());
        assertEquals(List.of("4:late\n"), results);
    }
}
