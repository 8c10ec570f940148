// Stand-in for Minecraft's DrawContext (class_332): paints into the frame and records each visible text it draws.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
	private static final int SCALE = 2;
	final List<String> drawnTexts = new ArrayList<>();
	private final Graphics2D graphics;
	private final class_327 textRenderer;

	class_332(class_1011 frame, class_327 textRenderer) {
		this.graphics = frame.image.createGraphics();
		this.graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 16));
		this.textRenderer = textRenderer;
	}

	/**
	 * Ignores the renderer argument and measures with the frame's own class_327; Minecraft
	 * measures with the renderer passed in.
	 */
	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		method_27535(renderer, text, centerX - textRenderer.getWidth(text.getString()) / 2, y, color);
	}

	public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
		drawText(text.getString(), x, y, color);
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		graphics.setColor(new Color(color, true));
		graphics.fillRect(Math.min(x1, x2) * SCALE, Math.min(y1, y2) * SCALE, Math.abs(x2 - x1) * SCALE, Math.abs(y2 - y1) * SCALE);
	}

	public void method_65179(class_327 renderer, class_2561 text, int x, int y, int width, int color) {
		for (String line : textRenderer.wrap(text.getString(), width)) {
			drawText(line, x, y, color);
			y += class_327.LINE_HEIGHT;
		}
	}

	private void drawText(String text, int x, int y, int color) {
		if (color >>> 24 == 0 || text.isEmpty()) {
			return;
		}
		drawnTexts.add(text);
		graphics.setColor(new Color(color, true));
		for (int index = 0; index < text.length(); index++) {
			graphics.drawString(String.valueOf(text.charAt(index)), (x + index * class_327.CHAR_WIDTH) * SCALE, (y + 7) * SCALE);
		}
	}
}
