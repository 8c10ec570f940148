// Stand-in for Minecraft's NativeImage (class_1011): an ARGB image that can be written as PNG.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	final BufferedImage image;

	public class_1011(int width, int height, boolean useStb) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	public int method_4307() {
		return image.getWidth();
	}

	public int method_4323() {
		return image.getHeight();
	}

	public int method_61940(int x, int y) {
		return image.getRGB(x, y);
	}

	public void method_61941(int x, int y, int argb) {
		image.setRGB(x, y, argb);
	}

	public void method_4314(Path path) throws IOException {
		ImageIO.write(image, "png", path.toFile());
	}

	void clear() {
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0x3C5A78));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
	}

	/**
	 * Frees nothing here, whereas Minecraft's NativeImage releases its native pixel memory on
	 * close.
	 */
	@Override
	public void close() {
	}
}
