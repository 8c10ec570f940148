// Stand-in for Minecraft's GameOptions (class_315): the HUD and chat options the mod reads.
package net.minecraft;

public class class_315 {
	public boolean field_1842;
	private final class_7172<class_1659> chatVisibility = new class_7172<>(class_1659.field_7538);
	private final class_7172<Double> chatScale = new class_7172<>(1.0);
	private final class_7172<Double> chatWidth = new class_7172<>(1.0);
	private final class_7172<Double> chatLineSpacing = new class_7172<>(0.0);

	public class_7172<class_1659> method_42539() {
		return chatVisibility;
	}

	public class_7172<Double> method_42554() {
		return chatScale;
	}

	public class_7172<Double> method_42556() {
		return chatWidth;
	}

	public class_7172<Double> method_42546() {
		return chatLineSpacing;
	}
}
