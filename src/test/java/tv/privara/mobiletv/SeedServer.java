package tv.privara.mobiletv;

import java.io.File;

import org.junit.rules.ExternalResource;

import tv.privara.server.Middleware;

/** The middleware replacement with the start script's data (stubs/server/seed.json) while a test runs. */
public class SeedServer extends ExternalResource {
    public final Middleware server = new Middleware();

    @Override
    protected void before() throws Exception {
        server.start(18080, new File("stubs/server/seed.json"));
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
