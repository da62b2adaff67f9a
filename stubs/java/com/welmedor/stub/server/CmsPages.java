// Stand-in for the backend's document pages (GET /im/cms/cms/view?mark=...), the legal pages the app shows in a WebView.
package com.welmedor.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One plain HTML page for each mark the app opens; any other mark is not found. */
final class CmsPages {
    private static final Map<String, String> TITLES = Map.of(
            "privacy_agreement", "隐私协议",
            "agreement", "用户协议",
            "sdk_android", "SDK列表",
            "log_off_agreement", "注销协议");

    private CmsPages() {
    }

    static void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String mark = query != null && query.startsWith("mark=") ? query.substring("mark=".length()) : "";
        String title = TITLES.get(mark);
        byte[] page = (title == null ? "<html><body>Not found</body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + title + "的正文。</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(title == null ? 404 : 200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
