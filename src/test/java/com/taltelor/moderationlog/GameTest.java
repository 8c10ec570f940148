/*
 * Provides the shared game for its subclasses: the temp folder and the client are static, and
 * launch runs before all tests of each subclass, so both persist from one test to the next. send
 * passes each line to KnotClient.run and then ticks the client once. The other helpers read the
 * rendered text, the session snapshots and the files under logs/moderationlog.
 */
package com.taltelor.moderationlog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.impl.launch.knot.KnotClient;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

// Launches the stand-in game once a test class, as the game loads the mod, and acts through the launcher's commands.
abstract class GameTest {
	@TempDir
	static Path gameDir;
	static class_310 client;

	@BeforeAll
	static void launch() throws Exception {
		client = KnotClient.launch(gameDir);
	}

	static void send(String... lines) throws IOException {
		for (String line : lines) {
			KnotClient.run(client, gameDir, line);
			client.tick();
		}
	}

	static List<String> screen() {
		return client.render();
	}

	static Path logs() {
		return gameDir.resolve("logs/moderationlog");
	}

	static String lastLogLine() throws IOException {
		List<String> lines = Files.readAllLines(logs().resolve("flagged-chat.txt"));
		return lines.get(lines.size() - 1);
	}

	static ModerationLogClient.FlaggedIncidentSnapshot incidentOf(String username) {
		return ModerationLogClient.getSessionPlayerSnapshots().stream()
				.filter(player -> player.username().equals(username))
				.findFirst()
				.map(ModerationLogClient.SessionPlayerSnapshot::latestIncident)
				.orElse(null);
	}

	static BufferedImage screenshotOf(String username) throws IOException {
		// screenshotReference is resolved against the logs folder. A player with no incident makes
		// incidentOf give null, and then this call throws.
		return ImageIO.read(logs().resolve(incidentOf(username).screenshotReference()).toFile());
	}
}
