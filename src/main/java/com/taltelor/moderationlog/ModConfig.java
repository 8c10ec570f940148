/*
 * Loads and saves the client-side moderation settings, which are a properties file in the config
 * directory and a blocked-words list in the log directory. load first makes sure both directories
 * and both files exist. In doing so it seeds default settings, migrates a blocked-words file left
 * in the config directory, and replaces untouched older templates with the current default list;
 * only then does it parse both files into the record. save writes a record back to the same two
 * files, and load falls back to built-in defaults for missing, blank or invalid values.
 */
package com.taltelor.moderationlog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Every field except blockedWords maps to one key in settings.properties; blockedWords comes from
 * the separate text file.
 */
@Environment(EnvType.CLIENT)
public record ModConfig(
	int spamWindowSeconds,
	int spamThreshold,
	String notificationPrefix,
	boolean showOverlayNotifications,
	boolean captureScreenshots,
	boolean cropChatScreenshots,
	Set<String> blockedWords
) {
	public static final String SETTINGS_FILE_NAME = "settings.properties";
	public static final String BLOCKED_WORDS_FILE_NAME = "blocked_words.txt";

	/**
	 * A file counts as this template only when its trimmed lines equal this list in order and
	 * count, so any user edit keeps the file from being replaced.
	 */
	private static final List<String> LEGACY_BLOCKED_WORD_LINES = List.of(
		"# Put one blocked word or phrase per line.",
		"# Blank lines and lines starting with # are ignored.",
		"# Example:",
		"# rude-word",
		"# another bad phrase"
	);

	/**
	 * Second older template, matched by the same exact trimmed comparison as the legacy one.
	 */
	private static final List<String> PREVIOUS_DEFAULT_BLOCKED_WORD_LINES = List.of(
		"# Put one blocked word or phrase per line.",
		"# Blank lines and lines starting with # are ignored.",
		"# This starter list is not exhaustive. Add any extra words or phrases you want below.",
		"",
		"# Self-harm / death encouragement",
		"kill yourself",
		"kill urself",
		"kys",
		"end your life",
		"off yourself",
		"hang yourself",
		"go die",
		"die already",
		"deserve to die",
		"suicide",
		"suicidal",
		"self harm",
		"self-harm",
		"",
		"# Sexist abuse / sexual harassment",
		"rape",
		"rapist",
		"slut",
		"whore",
		"bitch",
		"cunt",
		"women are inferior",
		"women belong in the kitchen",
		"go make me a sandwich",
		"",
		"# Common slurs",
		"faggot",
		"retard",
		"tranny",
		"dyke",
		"nigger",
		"nigga",
		"spic",
		"chink",
		"kike"
	);

	/**
	 * Written when no blocked-words file exists or an older template is detected; its comment and
	 * blank lines are dropped again when load parses the file.
	 */
	private static final List<String> DEFAULT_BLOCKED_WORD_LINES = List.of(
		"# Put one blocked word or phrase per line.",
		"# Blank lines and lines starting with # are ignored.",
		"# This starter list covers common suicide-incitement phrases and slur roots.",
		"# The mod also folds common punctuation, spacing, and leetspeak while matching.",
		"",
		"# Suicide / self-harm encouragement",
		"kys",
		"kms",
		"kill yourself",
		"kill urself",
		"go kill yourself",
		"go kys",
		"go kms",
		"end your life",
		"end it all",
		"off yourself",
		"unalive yourself",
		"go unalive yourself",
		"hang yourself",
		"rope yourself",
		"neck yourself",
		"go die",
		"drop dead",
		"die already",
		"deserve to die",
		"should die",
		"drink bleach",
		"cut yourself",
		"self harm",
		"self-harm",
		"suicide",
		"suicidal",
		"nobody would miss you",
		"",
		"# Racial / ethnic slurs",
		"nigger",
		"nigga",
		"spic",
		"chink",
		"kike",
		"paki",
		"wetback",
		"raghead",
		"gook",
		"",
		"# LGBTQ+ slurs",
		"faggot",
		"fag",
		"dyke",
		"tranny",
		"shemale",
		"",
		"# Disability / neurodivergence slurs",
		"retard",
		"retarded",
		"special ed",
		"",
		"# Sexist / misogynistic abuse",
		"slut",
		"whore",
		"bitch",
		"cunt",
		"skank",
		"hoe",
		"women are inferior",
		"women belong in the kitchen",
		"go make me a sandwich",
		"",
		"# Sexual violence / threat language",
		"rape",
		"rapist",
		"i will rape you",
		"you should be raped"
	);

	/**
	 * Creating or migrating the files comes before reading them, so on a first run the reads below
	 * find freshly written defaults instead of failing; any IO failure along the way is thrown to
	 * the caller.
	 */
	public static ModConfig load(Path configDirectory, Path logDirectory) throws IOException {
		Files.createDirectories(configDirectory);
		Files.createDirectories(logDirectory);

		Path settingsFile = configDirectory.resolve(SETTINGS_FILE_NAME);
		Path blockedWordsFile = logDirectory.resolve(BLOCKED_WORDS_FILE_NAME);
		// The config-directory copy is only consulted for migration; the live list is the one in
		// the log directory.
		Path legacyBlockedWordsFile = configDirectory.resolve(BLOCKED_WORDS_FILE_NAME);

		createDefaultSettingsFile(settingsFile);
		createBlockedWordsFile(blockedWordsFile, legacyBlockedWordsFile);

		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(settingsFile)) {
			properties.load(input);
		}

		// Lines are trimmed, and blank and # lines are skipped, so a # after a word does not start
		// a comment. The rest are lower-cased with the root locale so matching ignores case, and
		// the LinkedHashSet collapses duplicates such as "KYS" and "kys" while keeping file order.
		Set<String> blockedWords = Files.readAllLines(blockedWordsFile, StandardCharsets.UTF_8)
			.stream()
			.map(String::trim)
			.filter(line -> !line.isEmpty())
			.filter(line -> !line.startsWith("#"))
			.map(line -> line.toLowerCase(Locale.ROOT))
			.collect(Collectors.toCollection(LinkedHashSet::new));

		return new ModConfig(
			readPositiveInt(properties, "spam_window_seconds", 15),
			readPositiveInt(properties, "spam_threshold", 3),
			properties.getProperty("notification_prefix", "[Moderation Log]").trim(),
			readBoolean(properties, "show_overlay_notifications", true),
			readBoolean(properties, "capture_screenshots", true),
			readBoolean(properties, "crop_chat_screenshots", true),
			blockedWords
		);
	}

	/**
	 * Overwrites both files without any template detection or migration. Clamping with Math.max
	 * keeps the stored counts positive, so readPositiveInt accepts them on the next load, e.g. a
	 * spam threshold of 0 is saved as 1.
	 */
	public static void save(Path configDirectory, Path logDirectory, ModConfig config) throws IOException {
		Files.createDirectories(configDirectory);
		Files.createDirectories(logDirectory);

		Path settingsFile = configDirectory.resolve(SETTINGS_FILE_NAME);
		Path blockedWordsFile = logDirectory.resolve(BLOCKED_WORDS_FILE_NAME);

		Properties properties = new Properties();
		properties.setProperty("spam_window_seconds", Integer.toString(Math.max(1, config.spamWindowSeconds())));
		properties.setProperty("spam_threshold", Integer.toString(Math.max(1, config.spamThreshold())));
		properties.setProperty("notification_prefix", config.notificationPrefix().trim());
		properties.setProperty("show_overlay_notifications", Boolean.toString(config.showOverlayNotifications()));
		properties.setProperty("capture_screenshots", Boolean.toString(config.captureScreenshots()));
		properties.setProperty("crop_chat_screenshots", Boolean.toString(config.cropChatScreenshots()));

		try (OutputStream output = Files.newOutputStream(settingsFile)) {
			properties.store(output, "Moderation Log settings");
		}

		// Only the words themselves are written, so the header comments and section headings of
		// the default list do not survive a save.
		List<String> words = config.blockedWords().stream()
			.map(String::trim)
			.filter(line -> !line.isEmpty())
			.toList();
		Files.write(blockedWordsFile, words, StandardCharsets.UTF_8);
	}

	/**
	 * An existing file is left as it is even if keys are missing; load's fallbacks cover absent
	 * keys.
	 */
	private static void createDefaultSettingsFile(Path settingsFile) throws IOException {
		if (Files.exists(settingsFile)) {
			return;
		}

		Properties defaults = new Properties();
		defaults.setProperty("spam_window_seconds", "15");
		defaults.setProperty("spam_threshold", "3");
		defaults.setProperty("notification_prefix", "[Moderation Log]");
		defaults.setProperty("show_overlay_notifications", "true");
		defaults.setProperty("capture_screenshots", "true");
		defaults.setProperty("crop_chat_screenshots", "true");

		try (OutputStream output = Files.newOutputStream(settingsFile)) {
			defaults.store(output, "Moderation Log settings");
		}
	}

	private static void createBlockedWordsFile(Path blockedWordsFile, Path legacyBlockedWordsFile) throws IOException {
		// An existing file is rewritten only if it still exactly matches one of the two older
		// templates; a user-edited file is never touched here.
		if (Files.exists(blockedWordsFile)) {
			// An untouched older template is upgraded to the current default list.
			if (isLegacyBlockedWordsTemplate(blockedWordsFile) || isPreviousDefaultBlockedWordsTemplate(blockedWordsFile)) {
				Files.write(blockedWordsFile, DEFAULT_BLOCKED_WORD_LINES, StandardCharsets.UTF_8);
			}
			return;
		}

		// Migrate a blocked words file from the config directory, keeping user edits.
		if (Files.exists(legacyBlockedWordsFile)) {
			List<String> legacyLines = Files.readAllLines(legacyBlockedWordsFile, StandardCharsets.UTF_8);
			List<String> trimmedLegacyLines = legacyLines.stream().map(String::trim).toList();
			// Trimmed lines are used for the comparison, so whitespace differences still count as
			// a template. A non-template file is copied with its original untrimmed lines.
			if (trimmedLegacyLines.equals(LEGACY_BLOCKED_WORD_LINES) || trimmedLegacyLines.equals(PREVIOUS_DEFAULT_BLOCKED_WORD_LINES)) {
				Files.write(blockedWordsFile, DEFAULT_BLOCKED_WORD_LINES, StandardCharsets.UTF_8);
			} else {
				Files.write(blockedWordsFile, legacyLines, StandardCharsets.UTF_8);
			}
			return;
		}

		Files.write(blockedWordsFile, DEFAULT_BLOCKED_WORD_LINES, StandardCharsets.UTF_8);
	}

	private static boolean isLegacyBlockedWordsTemplate(Path blockedWordsFile) throws IOException {
		List<String> lines = Files.readAllLines(blockedWordsFile, StandardCharsets.UTF_8)
			.stream()
			.map(String::trim)
			.toList();
		return lines.equals(LEGACY_BLOCKED_WORD_LINES);
	}

	private static boolean isPreviousDefaultBlockedWordsTemplate(Path blockedWordsFile) throws IOException {
		List<String> lines = Files.readAllLines(blockedWordsFile, StandardCharsets.UTF_8)
			.stream()
			.map(String::trim)
			.toList();
		return lines.equals(PREVIOUS_DEFAULT_BLOCKED_WORD_LINES);
	}

	/**
	 * Trims before parsing, so "  20 " gives 20. Zero, negatives such as "-5", text such as "abc",
	 * and numbers beyond int range (which throw NumberFormatException) all return the fallback.
	 */
	private static int readPositiveInt(Properties properties, String key, int fallback) {
		String raw = properties.getProperty(key);
		if (raw == null || raw.isBlank()) {
			return fallback;
		}

		try {
			int value = Integer.parseInt(raw.trim());
			return value > 0 ? value : fallback;
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so other non-blank text
	 * such as "yes" or "1" yields false rather than the fallback.
	 */
	private static boolean readBoolean(Properties properties, String key, boolean fallback) {
		String raw = properties.getProperty(key);
		if (raw == null || raw.isBlank()) {
			return fallback;
		}

		return Boolean.parseBoolean(raw.trim());
	}
}
