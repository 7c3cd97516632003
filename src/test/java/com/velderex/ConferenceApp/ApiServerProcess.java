package com.velderex.ConferenceApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs stubs/ApiServer.java on port 3000 for a test class, with its log in target/. */
public class ApiServerProcess {
    static final File LOG = new File("target/api-server.log");
    private static Process process;

    public static void start() throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java", "3000")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("localhost", 3000)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    public static void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }

    static String log() throws Exception {
        return new String(Files.readAllBytes(LOG.toPath()));
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
