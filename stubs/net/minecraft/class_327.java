// Stand-in for Minecraft's TextRenderer (class_327): every character 6 wide, lines 9 high, wrapping at spaces.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
	static final int CHAR_WIDTH = 6;
	static final int LINE_HEIGHT = 9;

	public int method_44378(class_2561 text, int maxWidth) {
		return wrap(text.getString(), maxWidth).size() * LINE_HEIGHT;
	}

	/**
	 * Every character counts 6 wide; Minecraft's renderer uses each glyph's own advance.
	 */
	int getWidth(String text) {
		return text.length() * CHAR_WIDTH;
	}

	List<String> wrap(String text, int maxWidth) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" ", -1)) {
			String candidate = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && getWidth(candidate) > maxWidth) {
				lines.add(line);
				line = word;
			} else {
				line = candidate;
			}
		}
		lines.add(line);
		return lines;
	}
}
