// Stand-in for the sprite server of http://pokeapi.co/media/img/<number>.png, reached as the JVM's
// HTTP proxy: a solid circle.
package co.pokeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class SpriteServer {

    private static HttpServer server;

    public static synchronized void startAsProxy() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    if (path.matches("/media/img/\\d+\\.png")) {
                        // Every number gets the same blue circle, unlike the real server, which
                        // serves each species' own image.
                        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                        Graphics2D g = image.createGraphics();
                        g.setColor(Color.BLUE);
                        g.fillOval(4, 4, 56, 56);
                        ImageIO.write(image, "png", png);
                    }
                    exchange.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size());
                    exchange.getResponseBody().write(png.toByteArray());
                    exchange.close();
                }
            });
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
