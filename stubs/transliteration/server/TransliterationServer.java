// Stand-in for the online transliteration service: a loopback HTTP server that answers its query
// (tlqt, langpair=en|<code>, text=<words>,) with ICU4J's Latin-Kannada transliteration of each word.
package server;

import com.ibm.icu.text.Transliterator;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

public final class TransliterationServer {
    public static final String PATH = "/transliterate/indic";
    // A plain socket: the JDK's HttpServer refuses the raw '|' of the app's langpair with 400.
    private final ServerSocket server;

    public TransliterationServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    /** The base address to put in KeyboardHelper.transliterationUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + PATH;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                String target = in.readLine().split(" ")[1];
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                }
                handle(target.startsWith(PATH) ? target : "", client.getOutputStream());
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private void handle(String target, OutputStream out) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = URI.create(target.replace("|", "%7C")).getRawQuery();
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
        out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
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
