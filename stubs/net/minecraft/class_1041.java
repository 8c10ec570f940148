// Stand-in for Minecraft's Window (class_1041): a 1920x1080 framebuffer at GUI scale 2.
package net.minecraft;

public class class_1041 {
	final int framebufferWidth = 1920;
	final int framebufferHeight = 1080;
	final int scaleFactor = 2;

	public int method_4486() {
		return framebufferWidth / scaleFactor;
	}

	public int method_4502() {
		return framebufferHeight / scaleFactor;
	}
}
