package com.lanreza.vidmate.testing;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs the stand-in server on a free port over a fresh folder for a test, with the app's setting
 * "vidmate.server" pointing at it; the setting is put back afterwards.
 */
public class ServerRule extends ExternalResource {
    private File root;
    private StubServer server;
    private String previous;

    @Override
    protected void before() throws Throwable {
        root = Files.createTempDirectory("server").toFile();
        server = StubServer.start(root, 0);
        previous = System.setProperty("vidmate.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        if (previous == null) {
            System.clearProperty("vidmate.server");
        } else {
            System.setProperty("vidmate.server", previous);
        }
    }

    /** Serves the body at the path (no leading slash). */
    public File serve(String path, byte[] body) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
        return f;
    }

    public File serve(String path, String body) throws Exception {
        return serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public String url() {
        return server.url();
    }

    public List<StubServer.Request> requests() {
        return server.requests();
    }
}
