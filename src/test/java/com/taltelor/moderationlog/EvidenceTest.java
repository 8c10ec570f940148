/*
 * Checks how the capture, crop and overlay switches change a flag's evidence. configure saves a
 * config with the default spam window, threshold and prefix, the given switches and the current
 * blocked words, so each test sets the switches it needs before sending chat. screenshotCount
 * counts the files in the screenshots folder.
 */
package com.taltelor.moderationlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

import net.minecraft.class_1659;

import org.junit.jupiter.api.Test;

class EvidenceTest extends GameTest {
	static void configure(boolean overlay, boolean screenshots, boolean crop) throws IOException {
		ModConfig config = ModerationLogClient.getConfigSnapshot();
		ModerationLogClient.saveConfig(new ModConfig(15, 3, "[Moderation Log]", overlay, screenshots, crop, config.blockedWords()));
	}

	static long screenshotCount() throws IOException {
		try (Stream<?> files = Files.list(logs().resolve("screenshots"))) {
			return files.count();
		}
	}

	@Test
	void screenshotsOffLogsDisabledAndWritesNoPng() throws Exception {
		configure(true, false, true);
		// Counted first because earlier tests in the shared folder may already have saved
		// screenshots.
		long before = screenshotCount();
		send("join", "Eve: kys");
		assertEquals("disabled", incidentOf("Eve").screenshotReference());
		assertTrue(lastLogLine().contains(" username=Eve reasons=blocked_word blocked_words=kys screenshot=disabled "));
		assertEquals(before, screenshotCount());
	}

	@Test
	void cropOffOrHiddenChatSavesTheWholeFrame() throws Exception {
		configure(true, true, false);
		send("join", "Fay: kys");
		BufferedImage fay = screenshotOf("Fay");
		assertEquals(1920, fay.getWidth());
		assertEquals(1080, fay.getHeight());

		configure(true, true, true);
		// Sets chat visibility to field_7536 for the hidden-chat case. The finally block restores
		// field_7538, the option's starting value, so later tests in the shared game see chat
		// again.
		client.field_1690.method_42539().method_41748(class_1659.field_7536);
		try {
			send("Gus: kys");
			BufferedImage gus = screenshotOf("Gus");
			assertEquals(1920, gus.getWidth());
			assertEquals(1080, gus.getHeight());
		} finally {
			client.field_1690.method_42539().method_41748(class_1659.field_7538);
		}
	}

	@Test
	void overlayOffShowsNoAlert() throws Exception {
		configure(false, true, true);
		send("join", "Hal: kys");
		assertNotNull(incidentOf("Hal"));
		assertTrue(screen().stream().noneMatch(text -> text.contains("Hal flagged")));
	}
}
