// STAND-IN for the anti-spoof server; the class comment below says how it works.
package antispoof;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the anti-spoof (selfie hack detection) server the liveness SDK posts its best image
 * to; the real one is the SDK maker's service. JDK only, listens on the loopback address.
 *
 * POST /sdk/hackness/selfie_hack_detect, form fields api_id, api_secret, image (Base64 JPEG).
 * Answers HTTP 200 JSON {"request_id", "status", "score", "image_id"}; status is "UNAUTHORIZED"
 * (no score) when id/secret differ from those it was started with, "INVALID_IMAGE" when the image
 * cannot be decoded.
 *
 * Score (0..1, higher = more likely a replay or print): a re-shot screen or photo looks flat, so
 * the score falls with the contrast of the picture: s = standard deviation of the luma
 * (0.299 R + 0.587 G + 0.114 B, 0..255) over all pixels, score = max(0, 1 - s / 50).
 * A uniform image scores 1; a drawn face on a plain background (s of 40 or more) scores 0.2 or less.
 */
public class AntiSpoofServer {
    private static final String PATH = "/sdk/hackness/selfie_hack_detect";

    /**
     * A running server
     */
    public static final class Handle {
        private final HttpServer server;

        private Handle(HttpServer server) {
            this.server = server;
        }

        public void stop() {
            server.stop(0);
        }
    }

    public static Handle start(int port, String apiId, String apiSecret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> handle(exchange, apiId, apiSecret));
        server.start();
        return new Handle(server);
    }

    private static void handle(HttpExchange exchange, String apiId, String apiSecret) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String json;
        if (!apiId.equals(form.get("api_id")) || !apiSecret.equals(form.get("api_secret"))) {
            json = "{\"request_id\":\"" + UUID.randomUUID() + "\",\"status\":\"UNAUTHORIZED\"}";
        } else {
            BufferedImage image = decode(form.get("image"));
            if (image == null) {
                json = "{\"request_id\":\"" + UUID.randomUUID() + "\",\"status\":\"INVALID_IMAGE\"}";
            } else {
                json = String.format(Locale.US, "{\"request_id\":\"%s\",\"status\":\"OK\",\"score\":%.4f,\"image_id\":\"%s\"}",
                        UUID.randomUUID(), score(image), UUID.randomUUID());
            }
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Base64 then JPEG (or any ImageIO format); null when either step fails
     */
    private static BufferedImage decode(String base64) throws IOException {
        if (base64 == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static double score(BufferedImage image) {
        double sum = 0;
        double sumSq = 0;
        int n = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                double luma = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                sum += luma;
                sumSq += luma * luma;
            }
        }
        double mean = sum / n;
        double sd = Math.sqrt(Math.max(0, sumSq / n - mean * mean));
        return Math.max(0, 1 - sd / 50);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * java antispoof.AntiSpoofServer [port] [api_id] [api_secret]
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18093;
        String id = args.length > 1 ? args[1] : "YOUR_WELVAREX_API_ID";
        String secret = args.length > 2 ? args[2] : "YOUR_WELVAREX_API_SECRET";
        start(port, id, secret);
        System.out.println("anti-spoof stand-in on http://localhost:" + port + PATH);
    }
}
