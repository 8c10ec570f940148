// Stand-in for Minecraft's InGameHud (class_329): holds the chat HUD and the overlay message.
package net.minecraft;

public class class_329 {
	private final class_338 chatHud;
	private class_2561 overlayMessage;

	public class_329(class_338 chatHud) {
		this.chatHud = chatHud;
	}

	/**
	 * Ignores tinted, and the message never fades, unlike Minecraft's timed overlay.
	 */
	public void method_1758(class_2561 message, boolean tinted) {
		overlayMessage = message;
		System.out.println("[overlay] " + message.getString());
	}

	public class_338 method_1743() {
		return chatHud;
	}

	void render(class_332 context) {
		if (overlayMessage != null) {
			class_1041 window = class_310.method_1551().method_22683();
			context.method_27534(null, overlayMessage, window.method_4486() / 2, window.method_4502() - 68, 0xFFFFFFFF);
		}
	}
}
