// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	private static final List<class_304> BINDINGS = new ArrayList<>();
	private final int glfwCode;
	private int pendingPresses;

	/**
	 * Ignores the translation key and category; presses arrive only through the static pressKey.
	 */
	public class_304(String translationKey, int glfwCode, class_11900 category) {
		this.glfwCode = glfwCode;
		BINDINGS.add(this);
	}

	public boolean method_1436() {
		if (pendingPresses == 0) {
			return false;
		}
		pendingPresses--;
		return true;
	}

	public static void pressKey(int glfwCode) {
		for (class_304 binding : BINDINGS) {
			if (binding.glfwCode == glfwCode) {
				binding.pendingPresses++;
			}
		}
	}

	public record class_11900(class_2960 id) {
		public static class_11900 method_74698(class_2960 id) {
			return new class_11900(id);
		}
	}
}
