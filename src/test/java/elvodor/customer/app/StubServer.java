/*
 * Makes sure the Python server script is listening before tests send requests. It starts the
 * script with python3 from the working directory only when nothing already answers on the port.
 * The base URL properties are set before that check, so they point at localhost even when a server
 * that is already running is reused.
 */
package elvodor.customer.app;

import java.io.File;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server.py) once per JVM on the port of the system property
 * stub.port, and points the app's two base addresses (Utility's settings) at it.
 */
public class StubServer {

    public static int port() {
        return Integer.parseInt(System.getProperty("stub.port", "8080"));
    }

    public static synchronized void ensure() throws Exception {
        String base = "http://localhost:" + port() + "/";
        // An address already given with -D is kept rather than overwritten.
        if (System.getProperty("elvodor.base_url") == null) System.setProperty("elvodor.base_url", base);
        if (System.getProperty("elvodor.google_url") == null) System.setProperty("elvodor.google_url", base);
        if (listening()) return;
        final Process server = new ProcessBuilder("python3", "stubs/server.py", "--port", String.valueOf(port()))
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times at 100 ms intervals, about ten seconds, before giving up.
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
        if (!listening()) throw new IllegalStateException("stand-in server did not start on port " + port());
    }

    private static boolean listening() {
        try (Socket socket = new Socket("localhost", port())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
