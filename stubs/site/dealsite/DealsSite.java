// Stand-in for the deals site that the app reads (R.string.server_url), which can't be had here.
// It builds every page on each request from shops.txt beside it. Start it from the project's
// root with: java stubs/site/dealsite/DealsSite.java [port] [data file]
package dealsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * A small HTTP server on localhost with the pages the app reads: the popular and all shops lists,
 * the home page, each shop's ad-scan page and plain one-colour PNGs for logos and ads. Anything
 * else is 404; a data file that can't be read gives 500.
 */
public class DealsSite {

    public static final int DEFAULT_PORT = 8917;
    public static final Path DEFAULT_DATA = Paths.get("stubs/site/dealsite/shops.txt");

    private static final Pattern AD_PAGE = Pattern.compile("/black-friday/ads/([\\w-]+)/");
    private static final Pattern LOGO = Pattern.compile("/images/logo/([\\w-]+)\\.png");
    private static final Pattern AD_IMAGE = Pattern.compile("/images/ad/([\\w-]+)/(\\d+)\\.png");

    private final HttpServer server;
    private final Path data;

    /**
     * A shop as one line of the data file gives it.
     */
    private static class Shop {
        String slug;
        String name;
        boolean popular;
        String colour;
        String site;
        List<String[]> ads = new ArrayList<>();
    }

    public DealsSite(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        new DealsSite(port, file).start();
        System.out.println("Deals site on http://localhost:" + port + " from " + file);
    }

    private List<Shop> readShops() throws IOException {
        List<Shop> shops = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Shop shop = new Shop();
            shop.slug = f[0].trim();
            shop.name = f[1].trim();
            shop.popular = f[2].trim().equals("popular");
            shop.colour = f[3].trim();
            shop.site = f[4].trim();
            for (String ad : f[5].split(";")) {
                if (!ad.trim().isEmpty()) {
                    shop.ads.add(ad.trim().split("="));
                }
            }
            shops.add(shop);
        }
        return shops;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        List<Shop> shops;
        try {
            shops = readShops();
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", ("Data file unreadable: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher m;
        Shop found;
        int ad;
        if (path.equals("/hubs-data/1/merchants/top") || path.equals("/hubs-data/1/merchants")) {
            List<Shop> listed = new ArrayList<>();
            for (Shop shop : shops) {
                if (shop.popular || path.endsWith("/merchants")) {
                    listed.add(shop);
                }
            }
            // The list comes as JSON holding the HTML as an escaped string.
            String html = section(listed, base).replace("\\", "\\\\").replace("\"", "\\\"");
            send(exchange, 200, "application/json", ("{\"html\": \"" + html + "\"}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/black-friday/")) {
            List<Shop> popular = new ArrayList<>();
            List<Shop> others = new ArrayList<>();
            for (Shop shop : shops) {
                (shop.popular ? popular : others).add(shop);
            }
            page(exchange, "<h1>Black Friday ads</h1>" + section(popular, base) + section(others, base));
        } else if ((m = AD_PAGE.matcher(path)).matches() && (found = find(shops, m.group(1))) != null) {
            StringBuilder html = new StringBuilder("<h1><a id=\"merchant-name-link\" href=\"" + found.site + "\">"
                    + found.name + "</a></h1>");
            for (int i = 0; i < found.ads.size(); i++) {
                html.append("<div class=\"ad-scan-image element-").append(i + 1).append("\"><img alt=\"")
                        .append(found.ads.get(i)[0]).append("\" src=\"").append(base).append("/images/ad/")
                        .append(found.slug).append('/').append(i + 1).append(".png\"></div>");
            }
            page(exchange, html.toString());
        } else if ((m = LOGO.matcher(path)).matches() && (found = find(shops, m.group(1))) != null) {
            send(exchange, 200, "image/png", png(found.colour, 200, 120));
        } else if ((m = AD_IMAGE.matcher(path)).matches() && (found = find(shops, m.group(1))) != null
                && (ad = Integer.parseInt(m.group(2))) >= 1 && ad <= found.ads.size()) {
            send(exchange, 200, "image/png", png(found.ads.get(ad - 1)[1], 300, 400));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Shop find(List<Shop> shops, String slug) {
        for (Shop shop : shops) {
            if (shop.slug.equals(slug)) {
                return shop;
            }
        }
        return null;
    }

    /**
     * One shops section: a column a shop, linking its ad-scan page around its logo.
     */
    private static String section(List<Shop> shops, String base) {
        StringBuilder html = new StringBuilder("<div class=\"ad-scans-content\">");
        for (Shop shop : shops) {
            html.append("<div class=\"column\"><a href=\"").append(base).append("/black-friday/ads/").append(shop.slug)
                    .append("/\"><img src=\"").append(base).append("/images/logo/").append(shop.slug)
                    .append(".png\" title=\"").append(shop.name).append("\"></a></div>");
        }
        return html.append("</div>").toString();
    }

    private static void page(HttpExchange exchange, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><title>Black Friday ads</title></head><body>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A PNG of one solid colour, given as #RRGGBB.
     */
    private static byte[] png(String colour, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Integer.parseInt(colour.substring(1), 16));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
