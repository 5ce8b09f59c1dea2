package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The seed data file (stubs/server/seed.json): online settings, lottery configs, draws, the
 * results-home regions, masters, articles and the ad configuration. "{server}" in it stands for
 * the server's own base URL.
 */
public class Seed {
	public final JsonObject root;

	private Seed(JsonObject root) {
		this.root = root;
	}

	static Seed load(File file, String serverUrl) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new Seed(JsonParser.parseString(text.replace("{server}", serverUrl)).getAsJsonObject());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
