package com.valnoto.payrollondemand;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HR web service as the tests answer it: a server on 127.0.0.1 that the app reaches through
 * payroll.server, replying to each method with the text a test gives and recording every request.
 * Each test that holds it as a rule gets a new one.
 */
public class FakeHrService extends ExternalResource {
    public final Map<String, String> replies = new HashMap<>();
    public final List<Map<String, String>> requests = new ArrayList<>();
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestURI().getPath().replace("/servicewithid.asmx/", "");
            Map<String, String> form = new LinkedHashMap<>();
            form.put("method", method);
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            synchronized (requests) {
                requests.add(form);
            }
            String reply = replies.get(method);
            byte[] body = (reply == null ? "[]" : reply).getBytes(StandardCharsets.UTF_8);
            // No connection outlives its reply, so none is left to a later test's server.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        online(true);
    }

    /** Lets the app reach the service, or not, as with no network (a closed port). */
    public void online(boolean online) {
        System.setProperty("payroll.server", "http://127.0.0.1:" + (online ? server.getAddress().getPort() : 1));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The requests sent to one method, oldest first. */
    public List<Map<String, String>> sent(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (request.get("method").equals(method)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
