package com.drarozo.WallaVOD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app's jobs: each test runs the app afresh against its own replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppDriver driver;

    @Before
    public void startDriver() {
        driver = new AppDriver();
    }

    @After
    public void stopDriver() {
        driver.stop();
    }

    /** Whether the server received a request that starts with the prefix ("GET /api/main"). */
    protected boolean requested(String prefix) {
        return driver.server.requests().stream().anyMatch(r -> r.startsWith(prefix));
    }
}
