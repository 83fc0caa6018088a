package com.alvavia.lib.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.stubs.device.DeviceStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST API of a server started in its own process, folder, database and port, with the
 * administrator named in the setup file.
 */
public class RestApiServerTest
{
    private static Process server;
    private static int port;
    private static String cookie;

    private static String env(String name, String def)
    {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? def : v;
    }

    private static void write(File file, String text) throws Exception
    {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception
    {
        String url = env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest");
        String user = env("AC_TEST_DB_USER", "actest"), password = env("AC_TEST_DB_PASSWORD", "actest");
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            c.createStatement().execute("DROP DATABASE IF EXISTS ac_rest_test");
            c.createStatement().execute("CREATE DATABASE ac_rest_test");
        }
        File dir = Files.createTempDirectory("ac-rest").toFile();
        new File(dir, "lib").mkdir();
        port = freePort();
        write(new File(dir, "lib/ac_server.properties"), "server.db_url=" + url.substring(0, url.lastIndexOf('/') + 1)
                + "ac_rest_test\nserver.db_user_name=" + user + "\nserver.db_user_password=" + password
                + "\nserver.listen_on=127.0.0.1\nserver.reporting_port=" + port + "\nserver.management_port=" + port + "\n");
        write(new File(dir, "server_setup.properties"), "userName=admin\npassword=Rest1234\n");
        // Jersey reads the class files under com.alvavia.lib.rest, which must be Java 8 ones: no test classes
        StringBuilder cp = new StringBuilder();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!e.endsWith("test-classes")) {
                cp.append(e).append(File.pathSeparator);
            }
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
                "com.alvavia.ac.backend.AirServerLauncher", "--dontLogToFile", "--supportStatusPage").directory(dir)
                        .redirectErrorStream(true).redirectOutput(new File(dir, "server.out")).start();
        for (int i = 0;; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            }
            catch (Exception e) {
                assertTrue("server did not start", i < 120 && server.isAlive());
                Thread.sleep(500);
            }
        }
        assertEquals(200, call("POST", "login", "{\"username\":\"admin\",\"password\":\"Rest1234\",\"eulaAccepted\":true}", true)[0]);
    }

    @AfterClass
    public static void stopServer()
    {
        if (server != null) {
            server.destroy();
        }
    }

    /** Status and body; the session cookie of a login is kept for the later calls. */
    private static Object[] call(String method, String path, String body, boolean withSession) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (withSession && cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        if (c.getHeaderField("Set-Cookie") != null) {
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        }
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] { status, text };
    }

    /** PATCH, which HttpURLConnection does not send, in the session; the status. */
    private static int patch(String path, String body) throws Exception
    {
        HttpRequest r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/api/" + path)).header("Cookie", cookie)
                .method("PATCH", HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    private static JsonObject json(Object[] answer)
    {
        return JsonParser.parseString((String) answer[1]).getAsJsonObject();
    }

    /** With --supportStatusPage the server answers /diag with its diagnostic entries, then its process report. */
    @Test
    public void diagnosticPageListsTheServerEntries() throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/diag").openConnection();
        assertEquals(200, c.getResponseCode());
        String page = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("Database: jdbc:postgresql://") && page.contains("/ac_rest_test<br/>"));
        assertTrue(page, page.contains("Server addresses: [127.0.0.1], port " + port) && page.contains("--- Memory usage ---"));
    }

    @Test
    public void loginAcceptsTheSetupAdminOnlyAndGuardsTheUserList() throws Exception
    {
        Object[] bad = call("POST", "login", "{\"username\":\"admin\",\"password\":\"wrong\",\"eulaAccepted\":true}", false);
        assertEquals(401, bad[0]);
        assertEquals("not_authenticated", json(bad).getAsJsonObject("error").get("key").getAsString());
        Object[] good = call("POST", "login", "{\"username\":\"admin\",\"password\":\"Rest1234\",\"eulaAccepted\":true}", false);
        assertEquals(200, good[0]);
        assertEquals(401, call("GET", "users", null, false)[0]);

        Object[] users = call("GET", "users", null, true);
        assertEquals(200, users[0]);
        assertTrue((String) users[1], ((String) users[1]).contains("{\"id\":\"" + json(good).get("user_id").getAsInt() + "\",\"username\":\"admin\""));
    }

    @Test
    public void aDiscoveryJobFromJsonArgumentsAddsTheDeviceThatIsThenListed() throws Exception
    {
        DeviceStandIn dev = new DeviceStandIn("ubnt", "pw", "00:27:22:AA:BB:02", "ap-rest", "NanoStation M5", "N5N", "XM.ar7240.v6.1.7.32555.180523.1138");
        dev.start(freePort(), 10001);
        try {
            Object[] created = call("POST", "jobs", "{\"name\":\"discovery\",\"args\":{\"ranges\":[{\"start\":\"127.0.0.1\",\"end\":\"127.0.0.1\"}]}}", true);
            assertEquals(201, created[0]);
            int id = json(created).get("id").getAsInt();
            JsonObject job = null;
            for (int i = 0; i < 60 && (job == null || !"completed".equals(job.get("status").getAsString())); i++) {
                Thread.sleep(500);
                job = json(call("GET", "jobs/" + id, null, true));
            }
            assertEquals("discovery", job.get("name").getAsString());
            assertEquals("completed", job.get("status").getAsString());
        }
        finally {
            dev.stop();
        }
        JsonObject list = json(call("GET", "devices", null, true));
        assertEquals(1, list.get("count").getAsInt());
        JsonObject device = list.getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("00:27:22:AA:BB:02", device.getAsJsonObject("board").get("mac").getAsString());
        assertEquals("127.0.0.1", device.getAsJsonObject("logical_network").get("ip").getAsString());

        // a custom location keeps its longitude when a PATCH moves only the latitude
        String location = "devices/" + device.get("device_id").getAsInt() + "/location/custom";
        assertEquals(200, call("PUT", location, "{\"lat\":46.05,\"lon\":14.5}", true)[0]);
        assertEquals(200, patch(location, "{\"lat\":46.1}"));
        JsonObject custom = json(call("GET", location, null, true));
        assertEquals(46.1, custom.get("lat").getAsDouble(), 1e-4);
        assertEquals(14.5, custom.get("lon").getAsDouble(), 1e-4);

        // after_id must name a job: a device's id is refused as the validator says
        Object[] refused = call("GET", "jobs?after_id=" + device.get("device_id").getAsInt(), null, true);
        assertEquals(400, refused[0]);
        assertEquals("invalid_query_parameter", json(refused).getAsJsonObject("error").get("key").getAsString());
    }
}
