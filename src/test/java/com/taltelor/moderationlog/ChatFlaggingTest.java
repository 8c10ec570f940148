/*
 * Checks chat flagging end to end in the game that GameTest launches. It covers the files written
 * at start, blocked-word and spam detection, and what each flag leaves behind: an overlay alert, a
 * screenshot and a line in flagged-chat.txt. Chat arrives through send, or through
 * client.receiveChat where exact timestamps matter. Results are read from ModerationLogClient's
 * session snapshots and the files under logs/moderationlog.
 */
package com.taltelor.moderationlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.Reader;
import java.nio.file.Files;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ChatFlaggingTest extends GameTest {
	@Test
	void startWritesDefaultSettingsBlockedWordsAndScreenshotFolder() throws Exception {
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(gameDir.resolve("config/moderationlog/settings.properties"))) {
			settings.load(reader);
		}
		// Properties is a Hashtable, so equals against Map.of compares entries, and an extra,
		// missing or changed key fails.
		assertEquals(Map.of("spam_window_seconds", "15", "spam_threshold", "3", "notification_prefix", "[Moderation Log]",
				"show_overlay_notifications", "true", "capture_screenshots", "true", "crop_chat_screenshots", "true"), settings);
		assertTrue(Files.readAllLines(logs().resolve("blocked_words.txt")).containsAll(List.of("kys", "kill yourself", "you should be raped")));
		assertTrue(Files.isDirectory(logs().resolve("screenshots")));
	}

	@Test
	void blockedWordFlagsThePlayerWithOverlayCroppedScreenshotAndLogLine() throws Exception {
		send("join", "Steve: you should kys");
		assertTrue(screen().contains("[Moderation Log] Steve flagged for blocked_word"));
		ModerationLogClient.SessionPlayerSnapshot steve = ModerationLogClient.getSessionPlayerSnapshots().get(0);
		assertEquals("Steve", steve.username());
		assertEquals(1, steve.flagCount());
		ModerationLogClient.FlaggedIncidentSnapshot incident = steve.latestIncident();
		assertEquals(List.of("kys"), incident.matchedWords());
		BufferedImage screenshot = screenshotOf("Steve");
		// Cropping keeps only a strip of the 1920x1080 frame around the chat. The width is pinned
		// exactly, while the height is only bounded.
		assertEquals(670, screenshot.getWidth());
		assertTrue(screenshot.getHeight() < 200);
		String expected = " username=Steve reasons=blocked_word blocked_words=kys screenshot=" + incident.screenshotReference()
				+ " latest_message=\"<Steve> you should kys\" recent_messages=\"<Steve> you should kys\"";
		// Each line starts with a bracketed yyyy-MM-dd HH:mm:ss stamp. Pattern.quote makes the
		// brackets, quotes and dots of the rest literal, and matches needs the whole line to fit.
		assertTrue(lastLogLine().matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\]" + Pattern.quote(expected)), lastLogLine());
	}

	@Test
	void leavingAndJoiningAgainClearsTheSession() throws Exception {
		send("join", "Alex: kys");
		assertFalse(ModerationLogClient.getSessionPlayerSnapshots().isEmpty());
		send("leave", "join");
		assertEquals(List.of(), ModerationLogClient.getSessionPlayerSnapshots());
	}

	@Test
	void blockedWordsMatchThroughPunctuationSpacingAndLeetspeakButCleanChatIsNotFlagged() throws Exception {
		send("join", "Ann: k.y.s", "Bob: K1ll y0urs3lf now", "Cid: nice build there");
		assertEquals(List.of("kys"), incidentOf("Ann").matchedWords());
		assertEquals(List.of("kill yourself"), incidentOf("Bob").matchedWords());
		// incidentOf gives null both when Cid has no snapshot and when his snapshot has no latest
		// incident.
		assertNull(incidentOf("Cid"));
	}

	@Test
	void spamFlagsTheThirdRepeatWithinTheWindowAndNotOlderRepeats() throws Exception {
		Instant start = Instant.parse("2026-01-01T00:00:00Z");
		send("join");
		client.receiveChat("Dee", "hello there", start);
		client.receiveChat("Dee", "hello there", start.plusSeconds(20));
		client.receiveChat("Dee", "hello there", start.plusSeconds(25));
		assertNull(incidentOf("Dee"));
		// At 25 s, with the default 15 s window and threshold 3, only the messages at 20 and 25 s
		// are recent, two in all. This one at 30 s makes three with them, so Dee is flagged, and
		// the message at 0 s is not among the recent messages.
		client.receiveChat("Dee", "hello there", start.plusSeconds(30));
		assertEquals(List.of("spam"), incidentOf("Dee").reasons());
		assertEquals(List.of("<Dee> hello there", "<Dee> hello there", "<Dee> hello there"), incidentOf("Dee").recentMessages());
	}
}
