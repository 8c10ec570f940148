// Stand-in for Minecraft's MinecraftClient (class_310): the one client, its options, HUD, frame, screen, and the host's actions.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public class class_310 {
	private static class_310 instance;

	public final class_315 field_1690 = new class_315();
	public final class_329 field_1705;
	public class_746 field_1724;
	public class_437 field_1755;
	private final class_1041 window = new class_1041();
	private final class_276 framebuffer = new class_276(window.framebufferWidth, window.framebufferHeight);
	private final class_327 textRenderer = new class_327();
	private int mouseX = -1;
	private int mouseY = -1;

	public class_310(class_338 chatHud) {
		field_1705 = new class_329(chatHud);
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void execute(Runnable task) {
		task.run();
	}

	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) {
			screen.field_22789 = window.method_4486();
			screen.field_22790 = window.method_4502();
			screen.field_22793 = textRenderer;
			screen.field_22787 = this;
			screen.method_25426();
		}
	}

	public class_276 method_1522() {
		return framebuffer;
	}

	public class_1041 method_22683() {
		return window;
	}

	/**
	 * Feeds chat straight into the HUD and Fabric's chat event with a null signature and null
	 * parameters; real chat arrives from a server packet.
	 */
	public void receiveChat(String name, String message, Instant timestamp) {
		class_2561 line = class_2561.method_43470("<" + name + "> " + message);
		field_1705.method_1743().addMessage(line);
		render();
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(line, null, new GameProfile(uuid, name), null, timestamp);
	}

	public void receiveChat(String name, String message) {
		receiveChat(name, message, Instant.now());
	}

	public void join() {
		field_1724 = new class_746();
		// Passes a null handler and sender, which a real connection supplies.
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, this);
	}

	public void leave() {
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
		field_1724 = null;
		field_1755 = null;
	}

	public void tick() {
		if (field_1755 != null) {
			field_1755.method_25393();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	public List<String> render() {
		framebuffer.image.clear();
		class_332 context = new class_332(framebuffer.image, textRenderer);
		field_1705.method_1743().render(context);
		field_1705.render(context);
		if (field_1755 != null) {
			field_1755.method_25394(context, mouseX, mouseY, 0);
		}
		return context.drawnTexts;
	}

	public void moveMouse(int x, int y) {
		mouseX = x;
		mouseY = y;
	}

	public void click(int x, int y) {
		if (field_1755 != null) {
			field_1755.mouseClicked(x, y);
		}
	}
}
