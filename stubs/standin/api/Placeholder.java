/*
 * Part of the API server's stand-in (see ApiServer): draws the small placeholder PNG served for
 * every /img/<name> URL, its colour taken from the name.
 */
package standin.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class Placeholder {

    private static final int SIZE = 64;

    private Placeholder() {
    }

    static byte[] png(String name) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = new Color(0x404040 | (name.hashCode() & 0xbfbfbf));
        g.setColor(color);
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(color.darker());
        g.drawRect(0, 0, SIZE - 1, SIZE - 1);
        g.drawLine(0, 0, SIZE - 1, SIZE - 1);
        g.drawLine(0, SIZE - 1, SIZE - 1, 0);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
