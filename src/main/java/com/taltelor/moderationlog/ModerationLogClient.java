/*
 * Watches incoming chat on the client and flags a message when it contains a configured blocked
 * word, either directly or after folding character substitutions, or when the same text repeats
 * often enough within a time window. A flag goes from inspectChatMessage through detect into a
 * per-session incident list, then an optional overlay notice and an optional screenshot, and then
 * one line is appended to a text log. Configuration, session data and log writes each have their
 * own lock. Configuration is stored normalized and handed out as copies. Session data is cleared
 * on join and disconnect, and a key binding opens ModerationLogScreen.
 */
package com.taltelor.moderationlog;

import com.mojang.authlib.GameProfile;
import com.taltelor.moderationlog.mixin.client.ChatHudAccessor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1659;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_338;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class ModerationLogClient implements ClientModInitializer {
	private static final Logger LOGGER = LoggerFactory.getLogger("moderationlog");
	/**
	 * Used for log lines and for formatTimestamp, in the system default time zone.
	 */
	private static final DateTimeFormatter TIMESTAMP_FORMAT =
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
	/**
	 * Includes milliseconds so that screenshot names from the same second still differ.
	 */
	private static final DateTimeFormatter FILE_TIMESTAMP_FORMAT =
			DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS").withZone(ZoneId.systemDefault());
	private static final Object CONFIG_LOCK = new Object();
	private static final Object SESSION_LOCK = new Object();
	private static final Object LOG_WRITE_LOCK = new Object();
	/**
	 * Maps each username to its messages, oldest first, trimmed by pruneHistory to the spam
	 * window.
	 */
	private static final Map<String, Deque<ChatRecord>> RECENT_MESSAGES = new HashMap<>();
	/**
	 * Keyed by username. The insertion order does not matter to callers because
	 * getSessionPlayerSnapshots re-sorts the players.
	 */
	private static final Map<String, SessionPlayerData> SESSION_PLAYERS = new LinkedHashMap<>();
	/**
	 * Starts at 0, so the first screenshot gets suffix 1. It keeps names distinct even when
	 * timestamp, user and reasons all match.
	 */
	private static final AtomicLong SCREENSHOT_COUNTER = new AtomicLong();
	private static Path configDirectory;
	private static Path logDirectory;
	private static Path logFile;
	private static Path screenshotDirectory;

	private static ModConfig config;
	private static class_304 openMenuKey;

	/**
	 * On an IOException it returns before registering any event, hook or key, so the mod stays
	 * inactive and config stays unset.
	 */
	@Override
	public void onInitializeClient() {
		try {
			Path gameDir = FabricLoader.getInstance().getGameDir();
			configDirectory = gameDir.resolve("config").resolve("moderationlog");
			logDirectory = gameDir.resolve("logs").resolve("moderationlog");
			logFile = logDirectory.resolve("flagged-chat.txt");
			screenshotDirectory = logDirectory.resolve("screenshots");
			// createDirectories also creates the parent log directory, so later appends to logFile
			// find it present.
			Files.createDirectories(screenshotDirectory);
			// Saving straight after loading writes the normalized values back, so a
			// spamWindowSeconds of 0 on disk becomes 1.
			ModConfig loadedConfig = normalizeConfig(ModConfig.load(configDirectory, logDirectory));
			ModConfig.save(configDirectory, logDirectory, loadedConfig);
			synchronized (CONFIG_LOCK) {
				config = loadedConfig;
			}
		} catch (IOException exception) {
			LOGGER.error("Failed to prepare moderation log files", exception);
			return;
		}

		clearSessionData();
		registerChatMonitoring();
		registerSessionResetHooks();
		registerKeybind();
		LOGGER.info("Moderation Log initialized");
	}

	/**
	 * Returns a copy, so callers such as a config screen can edit its blocked-word set without
	 * touching the live config.
	 */
	public static ModConfig getConfigSnapshot() {
		synchronized (CONFIG_LOCK) {
			return copyConfig(config);
		}
	}

	/**
	 * Load, save and assignment all happen under one lock, so a concurrent saveConfig cannot
	 * interleave between them.
	 */
	public static ModConfig reloadConfig() throws IOException {
		synchronized (CONFIG_LOCK) {
			config = normalizeConfig(ModConfig.load(configDirectory, logDirectory));
			ModConfig.save(configDirectory, logDirectory, config);
			return copyConfig(config);
		}
	}

	/**
	 * The save happens before the assignment, so if writing throws, the in-memory config keeps its
	 * old value.
	 */
	public static void saveConfig(ModConfig updatedConfig) throws IOException {
		ModConfig normalizedConfig = normalizeConfig(updatedConfig);
		synchronized (CONFIG_LOCK) {
			ModConfig.save(configDirectory, logDirectory, normalizedConfig);
			config = normalizedConfig;
		}
	}

	/**
	 * Sorts players by their latest incident, newest first. A null latest incident counts as EPOCH
	 * and so sorts last. The returned list is unmodifiable.
	 */
	public static List<SessionPlayerSnapshot> getSessionPlayerSnapshots() {
		synchronized (SESSION_LOCK) {
			return SESSION_PLAYERS.values().stream()
					.map(SessionPlayerData::toSnapshot)
					.sorted(Comparator.<SessionPlayerSnapshot, Instant>comparing(snapshot -> snapshot.latestIncident() != null ? snapshot.latestIncident().loggedAt() : Instant.EPOCH)
							.reversed())
					.toList();
		}
	}

	public static String formatTimestamp(Instant instant) {
		return TIMESTAMP_FORMAT.format(instant);
	}

	private static void registerChatMonitoring() {
		ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) ->
				inspectChatMessage(message, sender, receptionTimestamp));
	}

	private static void registerSessionResetHooks() {
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> clearSessionData());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clearSessionData());
	}

	private static void registerKeybind() {
		openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.moderationlog.open_menu",
				GLFW.GLFW_KEY_M,
				class_304.class_11900.method_74698(class_2960.method_60655("moderationlog", "controls"))
		));

		// Drains every queued press each tick. A press is discarded when field_1724 is null or
		// when field_1755 is already a ModerationLogScreen, so the screen is never stacked on
		// itself. Otherwise field_1755 is passed to the new screen.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			while (openMenuKey.method_1436()) {
				if (client.field_1724 == null || client.field_1755 instanceof ModerationLogScreen) {
					continue;
				}
				client.method_1507(new ModerationLogScreen(client.field_1755));
			}
		});
	}

	/**
	 * A sender with no name is recorded as "Unknown", so all such messages share one history. Text
	 * that is empty after trimming is ignored entirely. The config is read once, so a concurrent
	 * save cannot change settings partway through one message.
	 */
	private static void inspectChatMessage(class_2561 message, GameProfile sender, Instant receptionTimestamp) {
		ModConfig activeConfig = currentConfig();
		String username = sender != null && sender.name() != null ? sender.name() : "Unknown";
		String rawMessage = message.getString().trim();
		if (rawMessage.isEmpty()) {
			return;
		}

		// The message joins its history before detection, so it counts toward its own duplicate
		// total. With a threshold of 3, the third identical message inside the window is the one
		// that flags.
		Deque<ChatRecord> history = RECENT_MESSAGES.computeIfAbsent(username, ignored -> new ArrayDeque<>());
		history.addLast(new ChatRecord(receptionTimestamp, rawMessage));
		pruneHistory(history, receptionTimestamp, activeConfig);

		DetectionResult detection = detect(username, rawMessage, history, receptionTimestamp, activeConfig);
		if (detection == null) {
			return;
		}

		// The incident is registered first so that appendToLog can later attach the screenshot
		// reference to this same object.
		FlaggedIncident incident = registerFlaggedIncident(detection);
		showOverlayNotification(detection, activeConfig);
		captureScreenshotAndLog(detection, activeConfig, incident);
	}

	/**
	 * Blocked words are already lowercase from normalizeConfig, so comparing them with the
	 * lowercased message is case-insensitive. Reasons are ordered blocked_word before spam.
	 */
	private static DetectionResult detect(String username, String latestMessage, Deque<ChatRecord> history, Instant referenceTime, ModConfig activeConfig) {
		String normalizedMessage = latestMessage.toLowerCase(Locale.ROOT);
		String foldedMessage = foldForBlockedWordMatch(latestMessage);

		List<String> matchedWords = activeConfig.blockedWords()
				.stream()
				.filter(blockedWord -> matchesBlockedWord(normalizedMessage, foldedMessage, blockedWord))
				.toList();

		List<String> reasons = new ArrayList<>();
		if (!matchedWords.isEmpty()) {
			reasons.add("blocked_word");
		}

		// Counts history entries inside the window whose lowercased text equals this message's.
		// With a 10-second window, "hi" at 0s, "HI" at 4s and "hi" at 9s give a count of 3.
		long duplicateMessages = history.stream()
				.filter(record -> isWithinSeconds(record.timestamp(), referenceTime, activeConfig.spamWindowSeconds()))
				.map(record -> record.message().toLowerCase(Locale.ROOT))
				.filter(normalizedMessage::equals)
				.count();
		if (duplicateMessages >= activeConfig.spamThreshold()) {
			reasons.add("spam");
		}

		if (reasons.isEmpty()) {
			return null;
		}

		// The sort is stable, so messages with equal timestamps keep their arrival order.
		List<String> recentMessages = history.stream()
				.sorted(Comparator.comparing(ChatRecord::timestamp))
				.map(ChatRecord::message)
				.toList();

		return new DetectionResult(username, latestMessage, reasons, matchedWords, recentMessages, referenceTime);
	}

	/**
	 * Tries a plain substring match first, then the folded forms. Blocked word "bad" therefore
	 * matches "B4D", "b@d" and "b a d", and also matches inside longer words such as "badge". A
	 * blocked word that folds to nothing, such as "??", can only match through the plain check.
	 */
	private static boolean matchesBlockedWord(String normalizedMessage, String foldedMessage, String blockedWord) {
		if (normalizedMessage.contains(blockedWord)) {
			return true;
		}

		String foldedBlockedWord = foldForBlockedWordMatch(blockedWord);
		return !foldedBlockedWord.isEmpty() && foldedMessage.contains(foldedBlockedWord);
	}

	// Maps common character substitutions back to letters and drops everything that is not a letter or digit.
	private static String foldForBlockedWordMatch(String input) {
		String lower = input.toLowerCase(Locale.ROOT);
		StringBuilder builder = new StringBuilder(lower.length());

		// For example, "h3ll0 w0rld!" folds to "helloworldi". Digits with no mapping, such as '2',
		// are kept as they are.
		for (int index = 0; index < lower.length(); index++) {
			char character = lower.charAt(index);
			switch (character) {
				case '@' -> builder.append('a');
				case '$' -> builder.append('s');
				case '!' -> builder.append('i');
				case '1' -> builder.append('i');
				case '3' -> builder.append('e');
				case '4' -> builder.append('a');
				case '5' -> builder.append('s');
				case '7' -> builder.append('t');
				case '0' -> builder.append('o');
				case '8' -> builder.append('b');
				default -> {
					if (Character.isLetterOrDigit(character)) {
						builder.append(character);
					}
				}
			}
		}

		return builder.toString();
	}

	/**
	 * The boundary is inclusive. With a 10-second window, a record exactly 10 seconds older than
	 * the reference still counts.
	 */
	private static boolean isWithinSeconds(Instant timestamp, Instant referenceTime, int seconds) {
		return !timestamp.isBefore(referenceTime.minusSeconds(seconds));
	}

	/**
	 * Removes entries only from the front and stops at the first one still inside the window. This
	 * relies on entries being added in reception-time order. The cutoff matches isWithinSeconds,
	 * so the two agree on boundary records.
	 */
	private static void pruneHistory(Deque<ChatRecord> history, Instant referenceTime, ModConfig activeConfig) {
		Instant cutoff = referenceTime.minusSeconds(activeConfig.spamWindowSeconds());
		while (!history.isEmpty() && history.peekFirst().timestamp().isBefore(cutoff)) {
			history.removeFirst();
		}
	}

	private static void showOverlayNotification(DetectionResult detection, ModConfig activeConfig) {
		if (!activeConfig.showOverlayNotifications()) {
			return;
		}

		class_310 client = class_310.method_1551();
		// Builds text such as "[prefix] alex flagged for blocked_word, spam". If the prefix is
		// empty, the text starts with a space. The call is handed to client.execute rather than
		// made directly.
		client.execute(() -> client.field_1705.method_1758(
				class_2561.method_43470(activeConfig.notificationPrefix() + " " + detection.username()
						+ " flagged for " + String.join(", ", detection.reasons())),
				false));
	}

	/**
	 * When capture is disabled, the log line is written at once with status "disabled". Otherwise
	 * the framebuffer is read inside client.execute, and the line is written only after the
	 * screenshot attempt.
	 */
	private static void captureScreenshotAndLog(DetectionResult detection, ModConfig activeConfig, FlaggedIncident incident) {
		if (!activeConfig.captureScreenshots()) {
			appendToLog(detection, incident, null, "disabled");
			return;
		}

		class_310 client = class_310.method_1551();
		client.execute(() -> {
			class_276 framebuffer = client.method_1522();
			if (framebuffer == null) {
				appendToLog(detection, incident, null, "framebuffer_unavailable");
				return;
			}

			// The file name is fixed before the capture callback runs, so the counter value
			// matches this incident.
			Path screenshotPath = buildScreenshotPath(detection);
			class_318.method_1663(framebuffer, nativeImage ->
					saveScreenshotAndLog(client, detection, activeConfig, incident, screenshotPath, nativeImage));
		});
	}

	/**
	 * The outer try-with-resources closes the captured image. A separate cropped image gets its
	 * own close, and the identity check keeps the source from being closed twice. The directory is
	 * created again in case it was removed after startup. A save failure is still logged, with
	 * status "screenshot_save_failed".
	 */
	private static void saveScreenshotAndLog(class_310 client, DetectionResult detection, ModConfig activeConfig, FlaggedIncident incident, Path screenshotPath, class_1011 nativeImage) {
		try (class_1011 ignored = nativeImage) {
			Files.createDirectories(screenshotDirectory);
			class_1011 imageToWrite = cropToChatBox(client, nativeImage, activeConfig);
			if (imageToWrite == nativeImage) {
				imageToWrite.method_4314(screenshotPath);
			} else {
				try (class_1011 imageToClose = imageToWrite) {
					imageToWrite.method_4314(screenshotPath);
				}
			}
			appendToLog(detection, incident, screenshotPath, null);
		} catch (IOException exception) {
			LOGGER.error("Failed to save moderation screenshot", exception);
			appendToLog(detection, incident, null, "screenshot_save_failed");
		}
	}

	/**
	 * List.copyOf gives unmodifiable lists, which FlaggedIncident later hands directly to its
	 * snapshots. computeIfAbsent passes the username to the SessionPlayerData constructor on a
	 * player's first flag.
	 */
	private static FlaggedIncident registerFlaggedIncident(DetectionResult detection) {
		synchronized (SESSION_LOCK) {
			FlaggedIncident incident = new FlaggedIncident(
					detection.loggedAt(),
					detection.latestMessage(),
					List.copyOf(detection.reasons()),
					List.copyOf(detection.matchedWords()),
					List.copyOf(detection.recentMessages()));
			SESSION_PLAYERS.computeIfAbsent(detection.username(), SessionPlayerData::new).addIncident(incident);
			return incident;
		}
	}

	private static void clearSessionData() {
		synchronized (SESSION_LOCK) {
			RECENT_MESSAGES.clear();
			SESSION_PLAYERS.clear();
		}
	}

	/**
	 * Produces names shaped like timestamp_username_reasons_counter.png. A username "a b" becomes
	 * "a_b", and reasons "blocked_word-spam" pass through unchanged.
	 */
	private static Path buildScreenshotPath(DetectionResult detection) {
		String timestamp = FILE_TIMESTAMP_FORMAT.format(detection.loggedAt());
		String username = sanitizeForFileName(detection.username());
		String reasons = sanitizeForFileName(String.join("-", detection.reasons()));
		long counter = SCREENSHOT_COUNTER.incrementAndGet();
		return screenshotDirectory.resolve(timestamp + "_" + username + "_" + reasons + "_" + counter + ".png");
	}

	/**
	 * The screenshot field is, in priority order, the path relative to the log directory with
	 * forward slashes (such as "screenshots/x.png"), otherwise the status text, otherwise "-". The
	 * same value is stored on the incident for later snapshots.
	 */
	private static void appendToLog(DetectionResult detection, FlaggedIncident incident, Path screenshotPath, String screenshotStatus) {
		String screenshotValue;
		if (screenshotPath != null) {
			screenshotValue = logDirectory.relativize(screenshotPath).toString().replace('\\', '/');
		} else if (screenshotStatus != null) {
			screenshotValue = screenshotStatus;
		} else {
			screenshotValue = "-";
		}

		incident.setScreenshotReference(screenshotValue);

		// sanitize removes line breaks and turns double quotes into single quotes, so each entry
		// stays on one line and the quoted fields stay delimited.
		String line = String.format(
				"[%s] username=%s reasons=%s blocked_words=%s screenshot=%s latest_message=\"%s\" recent_messages=\"%s\"%n",
				TIMESTAMP_FORMAT.format(detection.loggedAt()),
				sanitize(detection.username()),
				String.join(",", detection.reasons()),
				detection.matchedWords().isEmpty() ? "-" : String.join(",", detection.matchedWords()),
				sanitize(screenshotValue),
				sanitize(detection.latestMessage()),
				sanitize(String.join(" | ", detection.recentMessages())));

		try {
			// Appends can arrive from different threads, so they are serialized to keep lines
			// whole. A failed write is logged and the entry is dropped.
			synchronized (LOG_WRITE_LOCK) {
				Files.writeString(
						logFile,
						line,
						StandardCharsets.UTF_8,
						StandardOpenOption.CREATE,
						StandardOpenOption.APPEND
				);
			}
		} catch (IOException exception) {
			LOGGER.error("Failed to write moderation log entry", exception);
		}
	}

	private static String sanitize(String value) {
		return value.replace("\r", " ").replace("\n", " ").replace("\"", "'");
	}

	/**
	 * Every character outside letters, digits, '.', '_' and '-' becomes '_'. The result can only
	 * be blank when the input was empty, and then "unknown" is used.
	 */
	private static String sanitizeForFileName(String value) {
		String cleaned = value.replaceAll("[^a-zA-Z0-9._-]", "_");
		return cleaned.isBlank() ? "unknown" : cleaned;
	}

	/**
	 * Returns the source image unchanged when cropping is off or any guard fails, and the caller
	 * then writes the full image. Otherwise it rebuilds the chat box in scaled window units, pads
	 * it, and maps it onto image pixels. The caller must close any new image it returns.
	 */
	private static class_1011 cropToChatBox(class_310 client, class_1011 sourceImage, ModConfig activeConfig) {
		if (!activeConfig.cropChatScreenshots()) {
			return sourceImage;
		}
		if (client.field_1705 == null || client.field_1690 == null || client.field_1690.field_1842) {
			return sourceImage;
		}
		if (client.field_1690.method_42539().method_41753() == class_1659.field_7536) {
			return sourceImage;
		}

		double chatScale = client.field_1690.method_42554().method_41753();
		if (chatScale <= 0.0) {
			return sourceImage;
		}

		class_338 chatHud = client.field_1705.method_1743();
		int scaledWindowWidth = client.method_22683().method_4486();
		int scaledWindowHeight = client.method_22683().method_4502();
		if (scaledWindowWidth <= 0 || scaledWindowHeight <= 0) {
			return sourceImage;
		}

		int configuredWidth = class_338.method_1806(client.field_1690.method_42556().method_41753());
		int renderedWidth = class_3532.method_15386((float) (configuredWidth / chatScale));
		// For example, an option value of 0 gives 9 × 1 = 9 units per line. The value never drops
		// below 1.
		int lineHeight = Math.max(1, (int) (9.0 * (client.field_1690.method_42546().method_41753() + 1.0)));
		// The line count is at least 1, so an empty chat still yields a thin strip instead of an
		// empty box.
		int availableLines = Math.max(1, Math.min(chatHud.method_1813(), ((ChatHudAccessor) chatHud).moderationlog$getVisibleMessages().size()));

		// For example, with a scaled height of 270, chatScale 1.0, line height 9 and 10 lines, the
		// bottom is 230 and the top is 140. After 3 units of padding the crop rows run from 137 to
		// 233.
		int bottomUnscaled = class_3532.method_15375((float) ((scaledWindowHeight - 40) / chatScale));
		int topUnscaled = bottomUnscaled - availableLines * lineHeight;

		// The 12 extra units widen the box to the right. For example, a configuredWidth of 320 at
		// scale 1.0 gives a right edge of 332, or 335 after padding, capped at the window width.
		int rightScaled = Math.min(scaledWindowWidth, class_3532.method_15386((float) ((renderedWidth + 12) * chatScale)));
		int topScaled = Math.max(0, class_3532.method_15375((float) (topUnscaled * chatScale)));
		int bottomScaled = Math.min(scaledWindowHeight, class_3532.method_15386((float) (bottomUnscaled * chatScale)));
		int padding = Math.max(2, class_3532.method_15386((float) (3.0 * chatScale)));

		int cropLeft = 0;
		int cropTop = Math.max(0, topScaled - padding);
		int cropRight = Math.min(scaledWindowWidth, rightScaled + padding);
		int cropBottom = Math.min(scaledWindowHeight, bottomScaled + padding);

		if (cropRight <= cropLeft || cropBottom <= cropTop) {
			return sourceImage;
		}

		// These ratios map scaled units to pixels. A 1920-pixel image over a 480-unit window gives
		// 4, so right edge 335 becomes pixel column 1340.
		double xScale = (double) sourceImage.method_4307() / scaledWindowWidth;
		double yScale = (double) sourceImage.method_4323() / scaledWindowHeight;

		// Left and top edges are rounded down and right and bottom edges rounded up, so the pixel
		// box never ends up smaller than the scaled box.
		int imageLeft = class_3532.method_15340((int) Math.floor(cropLeft * xScale), 0, sourceImage.method_4307() - 1);
		int imageTop = class_3532.method_15340((int) Math.floor(cropTop * yScale), 0, sourceImage.method_4323() - 1);
		int imageRight = class_3532.method_15340((int) Math.ceil(cropRight * xScale), imageLeft + 1, sourceImage.method_4307());
		int imageBottom = class_3532.method_15340((int) Math.ceil(cropBottom * yScale), imageTop + 1, sourceImage.method_4323());

		int croppedWidth = imageRight - imageLeft;
		int croppedHeight = imageBottom - imageTop;
		class_1011 croppedImage = new class_1011(croppedWidth, croppedHeight, false);

		for (int y = 0; y < croppedHeight; ++y) {
			for (int x = 0; x < croppedWidth; ++x) {
				croppedImage.method_61941(x, y, sourceImage.method_61940(imageLeft + x, imageTop + y));
			}
		}

		return croppedImage;
	}

	/**
	 * Returns the shared instance, not a copy. Its blocked-word set was wrapped as unmodifiable by
	 * normalizeConfig.
	 */
	private static ModConfig currentConfig() {
		synchronized (CONFIG_LOCK) {
			return config;
		}
	}

	/**
	 * The new LinkedHashSet keeps the word order but gives the caller a set it can modify.
	 */
	private static ModConfig copyConfig(ModConfig source) {
		return new ModConfig(
				source.spamWindowSeconds(),
				source.spamThreshold(),
				source.notificationPrefix(),
				source.showOverlayNotifications(),
				source.captureScreenshots(),
				source.cropChatScreenshots(),
				new LinkedHashSet<>(source.blockedWords()));
	}

	/**
	 * The window and threshold are raised to at least 1. A threshold of 1 flags every message as
	 * spam, because each message counts itself. The prefix is trimmed.
	 */
	private static ModConfig normalizeConfig(ModConfig source) {
		return new ModConfig(
				Math.max(1, source.spamWindowSeconds()),
				Math.max(1, source.spamThreshold()),
				source.notificationPrefix().trim(),
				source.showOverlayNotifications(),
				source.captureScreenshots(),
				source.cropChatScreenshots(),
				Collections.unmodifiableSet(normalizeBlockedWords(source.blockedWords())));
	}

	/**
	 * Trims, drops empties, lowercases and removes duplicates while keeping first-seen order. For
	 * example, " Bad", "bad " and "" reduce to just "bad".
	 */
	private static LinkedHashSet<String> normalizeBlockedWords(Set<String> blockedWords) {
		return blockedWords.stream()
				.map(String::trim)
				.filter(line -> !line.isEmpty())
				.map(word -> word.toLowerCase(Locale.ROOT))
				.collect(LinkedHashSet::new, LinkedHashSet::add, LinkedHashSet::addAll);
	}

	@Environment(EnvType.CLIENT)
	private record ChatRecord(Instant timestamp, String message) {
	}

	/**
	 * loggedAt holds the chat reception time, not the time the log line is written.
	 */
	@Environment(EnvType.CLIENT)
	private record DetectionResult(
			String username,
			String latestMessage,
			List<String> reasons,
			List<String> matchedWords,
			List<String> recentMessages,
			Instant loggedAt
	) {
	}

	/**
	 * flagCount always equals the size of incidents, and latestIncident is the last element of
	 * incidents.
	 */
	@Environment(EnvType.CLIENT)
	public record SessionPlayerSnapshot(
			String username,
			int flagCount,
			List<FlaggedIncidentSnapshot> incidents,
			FlaggedIncidentSnapshot latestIncident
	) {
	}

	@Environment(EnvType.CLIENT)
	public record FlaggedIncidentSnapshot(
			Instant loggedAt,
			String latestMessage,
			List<String> reasons,
			List<String> matchedWords,
			List<String> recentMessages,
			String screenshotReference
	) {
	}

	/**
	 * Incidents are kept in the order they were added, so the last one is the most recent.
	 */
	@Environment(EnvType.CLIENT)
	private static final class SessionPlayerData {
		private final String username;
		private final List<FlaggedIncident> incidents = new ArrayList<>();

		private SessionPlayerData(String username) {
			this.username = username;
		}

		private void addIncident(FlaggedIncident incident) {
			this.incidents.add(incident);
		}

		private SessionPlayerSnapshot toSnapshot() {
			List<FlaggedIncidentSnapshot> snapshots = this.incidents.stream()
					.map(FlaggedIncident::toSnapshot)
					.toList();
			FlaggedIncidentSnapshot latestIncident = snapshots.isEmpty() ? null : snapshots.get(snapshots.size() - 1);
			return new SessionPlayerSnapshot(this.username, snapshots.size(), snapshots, latestIncident);
		}
	}

	/**
	 * screenshotReference stays "-" until appendToLog sets it. Screenshot saving is deferred, so a
	 * snapshot taken in between still shows "-".
	 */
	@Environment(EnvType.CLIENT)
	private static final class FlaggedIncident {
		private final Instant loggedAt;
		private final String latestMessage;
		private final List<String> reasons;
		private final List<String> matchedWords;
		private final List<String> recentMessages;
		private String screenshotReference = "-";

		private FlaggedIncident(Instant loggedAt, String latestMessage, List<String> reasons, List<String> matchedWords, List<String> recentMessages) {
			this.loggedAt = loggedAt;
			this.latestMessage = latestMessage;
			this.reasons = reasons;
			this.matchedWords = matchedWords;
			this.recentMessages = recentMessages;
		}

		private void setScreenshotReference(String screenshotReference) {
			this.screenshotReference = screenshotReference;
		}

		/**
		 * Shares the list fields instead of copying them. They are unmodifiable because
		 * registerFlaggedIncident built them with List.copyOf.
		 */
		private FlaggedIncidentSnapshot toSnapshot() {
			return new FlaggedIncidentSnapshot(
					this.loggedAt,
					this.latestMessage,
					this.reasons,
					this.matchedWords,
					this.recentMessages,
					this.screenshotReference);
		}
	}
}
