/*
 * Calls ModConfig.load directly on a fresh temp folder per test, with no game running. It checks
 * that the untouched old blocked-words template is replaced by the default list, and that a words
 * file in the config folder moves to the logs folder. It also checks that missing, unparsable or
 * non-positive settings fall back to the defaults.
 */
package com.taltelor.moderationlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {
	/**
	 * A words file holding just these lines counts as untouched and is upgraded. Any other content
	 * is kept, as the edited case below shows.
	 */
	private static final List<String> OLD_TEMPLATE = List.of(
		"# Put one blocked word or phrase per line.",
		"# Blank lines and lines starting with # are ignored.",
		"# Example:",
		"# rude-word",
		"# another bad phrase"
	);

	@TempDir
	Path dir;

	@Test
	void untouchedOldTemplateIsUpgradedToTheDefaultList() throws Exception {
		Files.createDirectories(dir.resolve("logs"));
		Files.write(dir.resolve("logs/blocked_words.txt"), OLD_TEMPLATE);
		ModConfig config = ModConfig.load(dir.resolve("config"), dir.resolve("logs"));
		assertTrue(config.blockedWords().containsAll(Set.of("kys", "kms", "drink bleach")));
		assertTrue(Files.readAllLines(dir.resolve("logs/blocked_words.txt")).contains("kms"));
	}

	@Test
	void blockedWordsFileInTheConfigFolderIsMigratedKeepingEdits() throws Exception {
		Path edited = dir.resolve("edited");
		Path untouched = dir.resolve("untouched");
		Files.createDirectories(edited.resolve("config"));
		Files.createDirectories(untouched.resolve("config"));
		Files.write(edited.resolve("config/blocked_words.txt"), List.of("# mine", "Creeper"));
		Files.write(untouched.resolve("config/blocked_words.txt"), OLD_TEMPLATE);

		// Loaded words are lower-cased and comments are skipped, while the copy in the logs folder
		// keeps the file's lines as written.
		assertEquals(Set.of("creeper"), ModConfig.load(edited.resolve("config"), edited.resolve("logs")).blockedWords());
		assertEquals(List.of("# mine", "Creeper"), Files.readAllLines(edited.resolve("logs/blocked_words.txt")));
		assertTrue(ModConfig.load(untouched.resolve("config"), untouched.resolve("logs")).blockedWords().contains("kys"));
	}

	@Test
	void missingBadOrNonPositiveSettingsFallBackToDefaults() throws Exception {
		Files.createDirectories(dir.resolve("config"));
		// Covers a zero window and a non-numeric threshold, then an empty file with no keys at
		// all.
		for (String settings : List.of("spam_window_seconds=0\nspam_threshold=abc\n", "")) {
			Files.writeString(dir.resolve("config/settings.properties"), settings);
			ModConfig config = ModConfig.load(dir.resolve("config"), dir.resolve("logs"));
			assertEquals(15, config.spamWindowSeconds());
			assertEquals(3, config.spamThreshold());
			assertEquals("[Moderation Log]", config.notificationPrefix());
			assertTrue(config.showOverlayNotifications() && config.captureScreenshots() && config.cropChatScreenshots());
		}
	}
}
