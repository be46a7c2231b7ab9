/*
 * Starts Middleware on port 18080 from a classpath seed, signs a user in with LoginCommand, then
 * runs the app's requests synchronously through execute. An order costing more than the balance
 * must throw ExceptionWithErrorCode with the refusal code.
 */
package tv.privara.frontstagesdk.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.server.Middleware;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

/** Purchase refusals, through the app's requests against the middleware stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareRequestsTest {

    private static final int INSUFFICIENT_FUNDS = 202; // "insufficientFunds" in middleware-test-seed.json

    private final Middleware mServer = new Middleware();

    @Before
    public void setUp() throws Exception {
        mServer.start(18080, getClass().getResourceAsStream("/middleware-test-seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
    }

    @Test
    public void orderBeyondBalanceIsRefusedAndBalanceKept() {
        new LoginCommand(new Creds("5550007", "4321"), false).execute();
        final double balance = new GetBalanceRequest().execute();
        try {
            // The test fails only if this order returns normally; the refusal must arrive as
            // ExceptionWithErrorCode.
            new OrderVODRequest(100, 1, 1).execute();
            fail("order accepted");
        } catch (ExceptionWithErrorCode e) {
            assertEquals(INSUFFICIENT_FUNDS, e.getErrorCode());
        }
        // The seeded balance is 4.0, and a second GetBalanceRequest after the refusal must return
        // the same amount.
        assertEquals(4.0, balance, 0);
        assertEquals(balance, new GetBalanceRequest().execute(), 0);
    }
}
