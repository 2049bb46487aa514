// Stand-in for the online transliteration service: a loopback HTTP server that answers its query
// (tlqt, langpair=en|<code>, text=<words>,) with ICU4J's Latin-Kannada transliteration of each word.
package server;

import com.ibm.icu.text.Transliterator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

public final class TransliterationServer {
    public static final String PATH = "/transliterate/indic";
    private final HttpServer server;

    public TransliterationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The base address to put in KeyboardHelper.transliterationUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String langpair = query.getOrDefault("langpair", "");
        int status = 200;
        String body;
        if (!query.containsKey("tlqt") || !langpair.equals("en|kn") || !query.containsKey("text")) {
            status = 400;
            body = "unsupported query";
        } else {
            StringBuilder result = new StringBuilder("[");
            for (String word : query.get("text").split(",")) {
                if (!word.isEmpty()) {
                    result.append(result.length() > 1 ? "," : "").append("{\"ew\":").append(JSONObject.quote(word))
                            .append(",\"hws\":").append(new JSONArray(candidates(word))).append('}');
                }
            }
            body = result.append(']').toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The word as written, then its lower-case form, each through the Latin-Kannada transliterator. */
    static LinkedHashSet<String> candidates(String word) {
        Transliterator latinKannada = Transliterator.getInstance("Latin-Kannada");
        LinkedHashSet<String> out = new LinkedHashSet<>();
        out.add(latinKannada.transliterate(word));
        out.add(latinKannada.transliterate(word.toLowerCase(Locale.ROOT)));
        return out;
    }
}
