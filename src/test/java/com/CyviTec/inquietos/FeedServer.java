package com.CyviTec.inquietos;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

/**
 * Test helper: serves the feed stand-in's files (stubs/feeds) on a free loopback port, with the
 * stand-in's address in them pointed at that port, and "/broken.xml" as a feed that is not RSS.
 */
final class FeedServer implements AutoCloseable {
    private final HttpServer server;

    FeedServer() throws IOException {
        // Port 0 takes any free port, so tests can run side by side.
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", exchange -> {
            // Drops the leading "/" so the path becomes a file name under stubs/feeds.
            final String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            int status = 200;
            try {
                // An HTML body makes the parser's require for "rss" fail, which is the parse-error
                // case.
                body = name.equals("broken.xml") ? "<html><body>not a feed".getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(Paths.get("stubs/feeds", name));
                // Only feeds are rewritten, so images are served byte for byte. Links and
                // thumbnails inside the feed then point at this server.
                if (name.endsWith(".xml")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("127.0.0.1:8765", host())
                            .getBytes(StandardCharsets.UTF_8);
                }
            } catch (NoSuchFileException e) {
                // A missing file is answered with 404 and no body.
                body = new byte[0];
                status = 404;
            }
            // A length of -1 tells HttpServer there is no body, and a length of 0 would mean
            // chunked.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        this.server.start();
    }

    String host() {
        return "127.0.0.1:" + this.server.getAddress().getPort();
    }

    String url(String name) {
        return "http://" + host() + "/" + name;
    }

    /**
     * The intent with which the home screen opens a feed.
     */
    static Intent feedIntent(String url, ContentAction action, boolean thumbnails) {
        return new Intent(RuntimeEnvironment.getApplication(), RSSFeedActivity.class)
                .putExtra(RSSFeedActivity.EXTRA_TITLE, "Feed")
                .putExtra(RSSFeedActivity.EXTRA_FEED_URL, url)
                .putExtra(RSSFeedActivity.EXTRA_ACTION, action.name())
                .putExtra(RSSFeedActivity.EXTRA_THUMBNAILS, thumbnails);
    }

    /**
     * Loads the feed into the database as a pull on its screen does, and gives that screen.
     */
    RSSFeedActivity load(String name, ContentAction action) {
        final RSSFeedActivity activity = Robolectric.buildActivity(RSSFeedActivity.class,
                feedIntent(url(name), action, false)).setup().get();
        // load runs on the test thread, not as an AsyncTask, so its result can be checked at once.
        if (!new RssFeedLoadTask(activity).load(url(name))) {
            throw new AssertionError("could not load " + name);
        }
        return activity;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges that are still open.
        this.server.stop(0);
    }
}
