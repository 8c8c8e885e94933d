// Stand-in for the MP3 web service that Constant.SERVER_URL names, which cannot be reached here.
// It answers api.php?latest, ?cat_list, ?artist_list, ?cat_id=N and ?artist_name=NAME with
// {"ONLINE_MP3":[...]} computed from songs.tsv beside it, serves each song URL with a short
// generated audio file and each image URL with a plain placeholder image. The app reaches it
// through the JVM's http.proxyHost/http.proxyPort settings, so Constant stays as it is.
package mp3service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Mp3Service {

    /** Every request path and query served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final List<String[]> artists = new ArrayList<>();
    private final List<String[]> songs = new ArrayList<>();
    private HttpServer server;

    public Mp3Service(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("category")) {
                categories.put(f[1], f[2]);
            } else if (f[0].equals("artist")) {
                artists.add(f);
            } else if (f[0].equals("song")) {
                songs.add(f);
            }
        }
    }

    /**
     * Starts the service on a free loopback port and points this JVM's HTTP proxy at it.
     */
    public static Mp3Service startAsProxy() throws IOException {
        Mp3Service service = new Mp3Service(Paths.get("stubs/server/mp3service/songs.tsv"));
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
                + path.substring(0, path.lastIndexOf('/') + 1);
        byte[] body;
        String type;
        if (path.endsWith("/api.php") && query != null && (body = api(query, base)) != null) {
            type = "application/json; charset=utf-8";
        } else if (path.endsWith(".mp3")) {
            body = wav();
            type = "audio/wav";
        } else if (path.endsWith(".png")) {
            body = png(path.hashCode());
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] api(String query, String base) {
        int eq = query.indexOf('=');
        String key = eq < 0 ? query : query.substring(0, eq);
        // The value ends at the next '&', as a web server splits a query into its parameters.
        String value = eq < 0 ? "" : URLDecoder.decode(query.substring(eq + 1).split("&")[0], StandardCharsets.UTF_8);
        StringBuilder json = new StringBuilder("{\"ONLINE_MP3\":[");
        switch (key) {
            case "cat_list":
                categories.forEach((cid, name) -> object(json, "cid", cid, "category_name", name));
                break;
            case "artist_list":
                for (String[] a : artists) {
                    String image = base + "images/artist/" + a[1] + ".png";
                    object(json, "id", a[1], "artist_name", a[2], "artist_image", image,
                            "artist_image_thumb", image);
                }
                break;
            case "latest":
                List<String[]> latest = new ArrayList<>(songs);
                Collections.reverse(latest);
                songs(json, latest, s -> true, base);
                break;
            case "cat_id":
                songs(json, songs, s -> s[2].equals(value), base);
                break;
            case "artist_name":
                songs(json, songs, s -> s[3].equals(value), base);
                break;
            default:
                return null;
        }
        if (json.charAt(json.length() - 1) == ',') {
            json.setLength(json.length() - 1);
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private void songs(StringBuilder json, List<String[]> list, Predicate<String[]> keep, String base) {
        for (String[] s : list) {
            if (keep.test(s)) {
                String thumb = base + "images/song " + s[1] + ".png";
                object(json, "id", s[1], "cat_id", s[2], "category_name", categories.get(s[2]),
                        "mp3_artist", s[3], "mp3_title", s[4], "mp3_duration", s[5],
                        "mp3_description", s[6], "mp3_url", base + "uploads/" + s[1] + ".mp3",
                        "mp3_thumbnail_b", thumb, "mp3_thumbnail_s", thumb);
            }
        }
    }

    private static void object(StringBuilder json, String... keysAndValues) {
        json.append('{');
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':')
                    .append(quote(keysAndValues[i + 1]));
        }
        json.append("},");
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\' || c == '/') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** 1.5 s of a 440 Hz tone, 16-bit mono PCM at 8 kHz, in a WAV file. */
    private static byte[] wav() {
        int rate = 8000, samples = rate * 3 / 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }

    /** A solid 64 by 64 square whose colour follows the image's path. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
