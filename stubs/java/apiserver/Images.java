// Stands in for the app's API server: plain one-colour PNG placeholders for seed pictures and default logos.
package apiserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class Images {
    private Images() {
    }

    /** A solid image whose colour follows the name; banners are wide, the rest square. */
    static byte[] placeholder(String name) throws IOException {
        boolean wide = name.contains("banner");
        BufferedImage img = new BufferedImage(wide ? 320 : 120, wide ? 140 : 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
