// Stand-in for Minecraft's ScreenshotRecorder (class_318): copies the frame into a new image.
package net.minecraft;

import java.util.function.Consumer;

public class class_318 {
	public static void method_1663(class_276 framebuffer, Consumer<class_1011> callback) {
		class_1011 copy = new class_1011(framebuffer.image.method_4307(), framebuffer.image.method_4323(), false);
		copy.image.setData(framebuffer.image.image.getData());
		callback.accept(copy);
	}
}
