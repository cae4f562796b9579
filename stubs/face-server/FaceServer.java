/*
 * Stand-in for the face service behind Url (POST /site/detect and /site/compare), which can't be
 * had here. Plain JDK: java stubs/face-server/FaceServer.java PORT. A picture of more than one
 * colour counts as a face, kept as its average colour; compare measures the child's distance from
 * each parent's colour.
 */
package faceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class FaceServer {
    private final HttpServer server;
    private final Map<String, double[]> faces = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    public FaceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/site/detect", exchange -> answer(exchange, detect(parts(exchange))));
        server.createContext("/site/compare", exchange -> answer(exchange, compare(parts(exchange))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new FaceServer(Integer.parseInt(args[0]));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int faces() {
        return faces.size();
    }

    public void stop() {
        server.stop(0);
    }

    private String detect(Map<String, byte[]> parts) throws IOException {
        BufferedImage image = parts.containsKey("img") ? ImageIO.read(new ByteArrayInputStream(parts.get("img"))) : null;
        if (image == null) {
            return "{\"code\":1}";
        }
        double[] sum = new double[3];
        boolean colours = false;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                colours |= rgb != image.getRGB(0, 0);
                for (int i = 0; i < 3; i++) {
                    sum[i] += (rgb >> (16 - 8 * i)) & 0xFF;
                }
            }
        }
        if (!colours) {
            return "{\"code\":1}";
        }
        for (int i = 0; i < 3; i++) {
            sum[i] /= image.getWidth() * image.getHeight();
        }
        String id = String.valueOf(lastId.incrementAndGet());
        faces.put(id, sum);
        return "{\"code\":0,\"face_id\":\"" + id + "\"}";
    }

    private String compare(Map<String, byte[]> parts) {
        String token = new String(Base64.getDecoder().decode(parts.get("token")), StandardCharsets.UTF_8);
        double[] father = faces.get(field(token, "father_id")), mother = faces.get(field(token, "mother_id"));
        double[] child = faces.get(field(token, "kid_id"));
        if (father == null || mother == null || child == null) {
            return "{\"code\":1,\"mk_num\":-1}";
        }
        double toFather = distance(child, father), toMother = distance(child, mother);
        int mk = toFather + toMother == 0 ? 50 : (int) Math.round(100 * toFather / (toFather + toMother));
        int gap = Math.abs(2 * mk - 100);
        String closer = mk >= 50 ? "\u5988\u5988" : "\u7238\u7238"; // 妈妈 : 爸爸
        String show = "\u5b9d\u5b9d\u66f4\u50cf" + closer + "\uff0c\u76f8\u5dee" + gap + "%"; // 宝宝更像…，相差…%
        String expletive = gap >= 30 ? "\u54c7\uff01" : "\u55ef\uff5e"; // 哇！ : 嗯～
        return "{\"code\":0,\"fk_num\":" + (100 - mk) + ",\"mk_num\":" + mk + ",\"show\":\"" + show
                + "\",\"expletive\":\"" + expletive + "\"}";
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static double distance(double[] a, double[] b) {
        return Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2) + Math.pow(a[2] - b[2], 2));
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
