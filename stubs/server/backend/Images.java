/*
 * Part of the backend stand-in (see StandInServer): the images it hands out are small
 * solid-colour PNGs drawn here, the colour taken from the image's name so that different
 * images tell apart.
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Images {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {
    }

    /** The URL path (under baseUrl) of the image with this name. */
    static String path(String name) {
        return "img/" + name + ".png";
    }

    /** The PNG for "name.png": 96x64, or "name-WxH.png" for another size. */
    static byte[] png(String file) {
        return CACHE.computeIfAbsent(file, Images::draw);
    }

    static byte[] solid(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] draw(String file) {
        String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        int width = 96;
        int height = 64;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-(\\d{1,3})x(\\d{1,3})$").matcher(name);
        if (m.find()) {
            width = Math.max(1, Integer.parseInt(m.group(1)));
            height = Math.max(1, Integer.parseInt(m.group(2)));
        }
        // the golden-ratio multiply spreads names that differ in one character over the hue circle
        float hue = ((name.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24);
        return solid(width, height, Color.getHSBColor(hue, 0.55f, 0.85f));
    }
}
