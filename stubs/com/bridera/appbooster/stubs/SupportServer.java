// Stand-in for the feedback support server (the "addpost" form endpoint that FeedbackPage and
// FeedbackPopupWindow post to). It listens on 127.0.0.1 only, takes the url-encoded form of
// POST /cgi-bin/addpost, keeps each accepted post, and answers in the JSON shape the app reads:
// resultcode 0 with the new post's id and title when the form has a title and a non-empty text,
// else a non-zero resultcode naming the missing field.
// Start: new SupportServer(0).start(), then set the system property "appbooster.support.url" to
// url(); or run main(port) and pass -Dappbooster.support.url=http://127.0.0.1:PORT/cgi-bin/addpost.
package com.bridera.appbooster.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupportServer {
    public static final String PATH = "/cgi-bin/addpost";

    private final HttpServer server;
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public SupportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public SupportServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The forms accepted so far, field name to value, in arrival order. */
    public List<Map<String, String>> posts() {
        synchronized (posts) {
            return new ArrayList<Map<String, String>>(posts);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{\"resultcode\" : -1, \"msg\" : \"POST only\"}";
        } else {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String title = form.get("title");
            String text = form.get("text");
            if (title == null || title.isEmpty()) {
                body = "{\"resultcode\" : 1, \"msg\" : \"missing title\"}";
            } else if (text == null || text.trim().isEmpty()) {
                body = "{\"resultcode\" : 2, \"msg\" : \"missing text\"}";
            } else {
                int id;
                synchronized (posts) {
                    posts.add(form);
                    id = posts.size();
                }
                body = "{\"resultcode\" : 0, \"postid\" : " + id + ", \"title\" : \"" + escape(title)
                        + "\", \"length\" : " + text.length() + "}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        SupportServer server = new SupportServer(port).start();
        System.out.println("support server: " + server.url());
    }
}
