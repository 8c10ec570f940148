// Stand-in for Minecraft's Framebuffer (class_276): holds the frame.
package net.minecraft;

public class class_276 {
	final class_1011 image;

	class_276(int width, int height) {
		image = new class_1011(width, height, false);
	}
}
