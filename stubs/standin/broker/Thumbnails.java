/*
 * Part of the broker's stand-in (see BrokerServer): draws the thumbnail sheets the vod player's
 * ThumbnailTask and SceneThumbnailTask fetch. A sheet is a PNG of 5 columns x 10 rows of frames,
 * one frame every 3 seconds, so sheet n (from 1) shows seconds (n-1)*150 to n*150 of the movie.
 * Each frame is filled in the movie's colour with a bar as long as its time is far into the movie;
 * frames past the movie's end stay black. A scene capture's still is one such frame, larger, at the second asked.
 */
package standin.broker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

final class Thumbnails {

    static final int COLUMNS = 5;
    static final int ROWS = 10;
    static final int INTERVAL_SEC = 3;
    static final int FRAME_WIDTH = 64;
    static final int FRAME_HEIGHT = 36;

    private Thumbnails() {
    }

    /** Sheet n of a movie, or null when the movie is unknown or has no sheet n. */
    static byte[] sheet(Map<String, Object> movie, String serial, int n) {
        if (movie == null) {
            return null;
        }
        int duration = Integer.parseInt(String.valueOf(movie.get("duration_sec")));
        int first = (n - 1) * COLUMNS * ROWS * INTERVAL_SEC;
        if (n < 1 || first >= duration) {
            return null;
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(COLUMNS * FRAME_WIDTH, ROWS * FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = new Color(0x404040 | (serial.hashCode() & 0xbfbfbf));
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            frame(g, (i % COLUMNS) * FRAME_WIDTH, (i / COLUMNS) * FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT, color,
                    first + i * INTERVAL_SEC, duration);
        }
        g.dispose();
        return png(image);
    }

    /** The still of a movie at the second (5 frames wide), or null when the movie is unknown or ends before it. */
    static byte[] still(Map<String, Object> movie, String serial, double second) {
        if (movie == null) {
            return null;
        }
        int duration = Integer.parseInt(String.valueOf(movie.get("duration_sec")));
        if (second < 0 || second >= duration) {
            return null;
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(COLUMNS * FRAME_WIDTH, COLUMNS * FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        frame(g, 0, 0, image.getWidth(), image.getHeight(), new Color(0x404040 | (serial.hashCode() & 0xbfbfbf)), (int) second, duration);
        g.dispose();
        return png(image);
    }

    private static void frame(Graphics2D g, int x, int y, int width, int height, Color color, int second, int duration) {
        g.setColor(second < duration ? color : Color.BLACK);
        g.fillRect(x, y, width, height);
        if (second < duration) {
            g.setColor(Color.WHITE);
            g.fillRect(x + 2, y + height - 6, (width - 4) * second / duration + 1, 4);
            g.setColor(color.darker());
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
