package com.jalriza.shab;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;

import backend.ShabBackend;

/**
 * Starts the backend stand-in of stubs/backend once for all tests, on the port of the app's
 * base_url setting, and reads what it logs (OTP codes), as a person would read the gateway's log.
 */
public final class TestBackend {
    private static ShabBackend server;

    private TestBackend() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            try {
                server = ShabBackend.start(8089);
            } catch (java.net.BindException alreadyRunning) {
                // started by a test class loaded in another Robolectric sandbox of this JVM
            }
        }
    }

    /** The last OTP code the backend sent to the given phone (+country digits) or e-mail. */
    public static String lastOtp(String contact) throws IOException {
        Path log = Paths.get(System.getProperty("shab.backend.log", "target/backend.log"));
        List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("OTP " + contact + " ")) {
                return lines.get(i).substring(("OTP " + contact + " ").length()).trim();
            }
        }
        return null;
    }

    /** A request to the stand-in by path (e.g. "firebase/<restId>", or a staff stand-in "admin/..."). */
    public static String http(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
