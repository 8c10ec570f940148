/*
 * Drives the moderation screen through launcher lines such as press M, click with a widget's
 * label, and type with text. It then checks the rendered text, the saved files and how later chat
 * is judged. It covers opening the screen by key and from Mod Menu, the players list and its
 * details, and the Settings and Blocked Words tabs with saving, reloading and validation messages.
 * Settings saved by one test stay on disk for the next, since the game folder is shared.
 */
package com.taltelor.moderationlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_318;
import net.minecraft.class_339;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

class ScreenTest extends GameTest {
	static Path settingsFile() {
		return gameDir.resolve("config/moderationlog/settings.properties");
	}

	// Reload From Disk saves the settings again, which renews the file's date comment.
	static List<String> settingValues() throws Exception {
		return Files.readAllLines(settingsFile()).stream().filter(line -> !line.startsWith("#")).toList();
	}

	// The last frame's colour at a point of the widget's face above its label.
	static int faceColor(String label) {
		class_339 widget = KnotClient.findWidget(client, label);
		int[] color = new int[1];
		class_318.method_1663(client.method_1522(), frame -> {
			// Widget positions are in screen units, so scale converts them to frame pixels; for
			// example, a 1920-pixel frame over a 960-unit screen gives 2.
			int scale = frame.method_4307() / client.field_1755.field_22789;
			// For a 20-high button drawn by ButtonWidget's render, centerY is y + 10. The sample
			// therefore falls at y + 4, inside the inner fill and above the label, which is drawn
			// from y + 6.
			color[0] = frame.method_61940(widget.centerX() * scale, (widget.centerY() - 6) * scale);
		});
		// Read after method_1663 returns, so the callback must have run by then; the one-element
		// array lets the lambda store the colour.
		return color[0];
	}

	@Test
	void keyMOpensTheScreenOnlyInAWorldAndOnlyOnce() throws Exception {
		// Leaving first makes sure no world is loaded, so M must not open anything.
		send("leave", "press M");
		assertNull(client.field_1755);
		send("join", "press M");
		class_437 opened = client.field_1755;
		assertInstanceOf(ModerationLogScreen.class, opened);
		class_304.pressKey('M');
		client.tick();
		assertSame(opened, client.field_1755);
		send("click Close");
		assertNull(client.field_1755);
	}

	@Test
	void modMenuButtonOpensTheScreenOverTheCurrentOne() throws Exception {
		class_437 parent = new class_437(class_2561.method_43470("Mods")) {
		};
		client.method_1507(parent);
		send("mods");
		assertInstanceOf(ModerationLogScreen.class, client.field_1755);
		send("click Close");
		assertSame(parent, client.field_1755);
	}

	@Test
	void playersTabListsNewestFirstAndShowsTheSelectedPlayersEvidence() throws Exception {
		// Jon is flagged after Ivy, and twice, so the list must show him above her, marked with '>
		// '.
		send("leave", "join", "Ivy: kys", "Jon: kys", "Jon: kys again", "press M");
		List<String> texts = screen();
		assertTrue(texts.indexOf("> Jon (2)") < texts.indexOf("Ivy (1)"), texts.toString());
		send("click Ivy (1)");
		texts = screen();
		assertTrue(texts.containsAll(List.of("Player: Ivy (1 flags)", "Reasons: blocked_word", "Blocked words: kys",
				"Latest message: <Ivy> kys", "Recent messages: <Ivy> kys", "Screenshot: " + incidentOf("Ivy").screenshotReference())), texts.toString());
	}

	@Test
	void upScrollsBackToEarlierPlayersAfterALowerOneIsSelected() throws Exception {
		send("leave", "join");
		for (int index = 0; index < 11; index++) {
			send("P" + index + ": kys");
		}
		// Scrolls down twice, selects the oldest player P0, then scrolls up twice. P10, flagged
		// last, must be back in view, so selecting a lower entry must not hold the list down.
		send("press M", "click Dn", "click Dn", "click P0 (1)", "click Up", "click Up");
		List<String> texts = screen();
		assertTrue(texts.contains("P10 (1)"), texts.toString());
	}

	@Test
	void settingsTabSavesEditsThatJudgeTheNextMessageAndReloadDropsUnsavedOnes() throws Exception {
		send("leave", "join", "press M", "click Settings",
				"click Notification prefix", "type [Mod]", "click Spam window", "type 60", "click Same message count", "type 2",
				"click Crop To Chat: ON", "click Save Changes");
		assertTrue(screen().contains("Saved moderation settings."));
		assertEquals(faceColor("Save Changes"), faceColor("Crop To Chat: OFF"));
		List<String> settings = Files.readAllLines(settingsFile());
		assertTrue(settings.containsAll(List.of("notification_prefix=[Mod]", "spam_window_seconds=60", "spam_threshold=2", "crop_chat_screenshots=false")), settings.toString());

		// With the saved window of 60 s and count of 2, two messages 40 s apart both fall within
		// the window and flag Kim; the default 15 s and 3 would not. The new prefix shows in the
		// alert, and crop off gives the full 1920-wide frame.
		Instant start = Instant.now();
		client.receiveChat("Kim", "hi all", start);
		client.receiveChat("Kim", "hi all", start.plusSeconds(40));
		assertEquals(List.of("spam"), incidentOf("Kim").reasons());
		assertTrue(screen().contains("[Mod] Kim flagged for spam"));
		assertEquals(1920, screenshotOf("Kim").getWidth());

		send("click Notification prefix", "type [Unsaved]", "click Reload From Disk");
		List<String> texts = screen();
		assertTrue(texts.contains("[Mod]") && !texts.contains("[Unsaved]"), texts.toString());
	}

	@Test
	void blockedWordsTabAddsSavesAndRemovesAPhrase() throws Exception {
		Path wordsFile = logs().resolve("blocked_words.txt");
		send("leave", "join", "press M", "click Blocked Words", "click Add blocked word or phrase", "type Creeper Hugger", "click Add", "click Save Changes");
		assertTrue(Files.readAllLines(wordsFile).contains("creeper hugger"));
		send("Lou: you creeper-hugger");
		assertEquals(List.of("creeper hugger"), incidentOf("Lou").matchedWords());

		int count = Files.readAllLines(wordsFile).size();
		send("click Remove Selected", "click Save Changes");
		List<String> words = Files.readAllLines(wordsFile);
		assertFalse(words.contains("creeper hugger"));
		assertEquals(count - 1, words.size());
	}

	@Test
	void invalidNumbersAndBadWordsShowTheirMessagesAndWriteNothing() throws Exception {
		List<String> saved = settingValues();
		send("leave", "join", "press M", "click Settings", "click Spam window", "type 0", "click Save Changes");
		assertTrue(screen().contains("Spam window must be a positive number."));
		// Reloading first restores the saved spam window, so this save fails only on the count.
		send("click Reload From Disk", "click Same message count", "type abc", "click Save Changes");
		assertTrue(screen().contains("Same message count must be a positive number."));
		assertEquals(saved, settingValues());

		send("click Blocked Words", "click Add");
		assertTrue(screen().contains("Type a blocked word or phrase first."));
		// KYS is refused as a duplicate of the default kys, so the comparison ignores case.
		send("click Add blocked word or phrase", "type KYS", "click Add");
		assertTrue(screen().contains("That blocked word is already in the list."));
	}
}
