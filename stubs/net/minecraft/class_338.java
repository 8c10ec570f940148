// Stand-in for Minecraft's ChatHud (class_338): keeps the visible chat lines and draws them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
	final List<class_303.class_7590> field_2064 = new ArrayList<>();

	public int method_1813() {
		return 90 / lineHeight(class_310.method_1551().field_1690);
	}

	public static int method_1806(double widthOption) {
		return (int) Math.floor(widthOption * 280 + 40);
	}

	/**
	 * Adds one unwrapped line per message with no limit; Minecraft's ChatHud splits messages to
	 * the chat width and caps its history.
	 */
	public void addMessage(class_2561 message) {
		field_2064.add(0, new class_303.class_7590(message));
	}

	void render(class_332 context) {
		class_310 client = class_310.method_1551();
		class_315 options = client.field_1690;
		if (options.field_1842 || options.method_42539().method_41753() == class_1659.field_7536) {
			return;
		}
		int lineHeight = lineHeight(options);
		int width = method_1806(options.method_42556().method_41753());
		int bottom = client.method_22683().method_4502() - 40;
		for (int index = 0; index < Math.min(field_2064.size(), method_1813()); index++) {
			int top = bottom - (index + 1) * lineHeight;
			context.method_25294(0, top, width + 12, top + lineHeight, 0x80000000);
			context.method_27535(null, field_2064.get(index).content(), 4, top + 1, 0xFFFFFFFF);
		}
	}

	private static int lineHeight(class_315 options) {
		return (int) (9 * (options.method_42546().method_41753() + 1));
	}
}
