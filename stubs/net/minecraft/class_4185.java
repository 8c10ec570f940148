// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled box that runs its action when pressed.
package net.minecraft;

public class class_4185 extends class_339 {
	final class_4241 onPress;

	private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	@Override
	void render(class_332 context) {
		// This stub draws flat fills, where Minecraft's ButtonWidget draws textured sprites. Here
		// the face colour depends only on field_22763.
		context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF6E6E6E : 0xFF3A3A3A);
		context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, field_22763 ? 0xFF4A4A4A : 0xFF2A2A2A);
		context.method_27534(null, getMessage(), centerX(), y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress);
		}
	}
}
