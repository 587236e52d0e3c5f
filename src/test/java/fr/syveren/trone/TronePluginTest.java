package fr.syveren.trone;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the plug-in through the stand-in server in stubs/, which loads it from plugin.yml.
public class TronePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    @Before
    public void start() {
        server = new Server(folder.getRoot());
        server.enable();
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
    }

    private List<String> told(String name) {
        return server.getPlayer(name).messages;
    }

    // Staff marks the zone from block (0, 64, 0) to block (4, 66, 4), then stands outside it.
    private void zone() {
        run("join Staff world 0 64 0", "op Staff", "as Staff trone pointA", "tp Staff world 4 66 4", "as Staff trone pointB",
                "tp Staff world 50 64 50");
    }

    @Test
    public void zoneIsSavedAsBlockCornersAndReadBackAfterAReload() throws IOException {
        File config = new File(folder.getRoot(), "plugins/Trone/config.yml");
        assertEquals("restricted-players: []\n", Files.readString(config.toPath()));
        run("join Steve world 0.5 64 0.5", "op Steve", "as Steve trone pointA", "tp Steve world -3.5 70 -3.5", "as Steve trone pointB",
                "reload");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        assertEquals("world", saved.getString("zone.world"));
        assertEquals(List.of(0, 64, 0, -4, 70, -4),
                Stream.of("x1", "y1", "z1", "x2", "y2", "z2").map(key -> saved.getInt("zone." + key)).toList());
        run("join Bob world -1 65 -2");
        assertEquals(List.of("You are in the zone."), told("Bob"));
    }

    @Test
    public void troneCommandAnswersAndRefusals() {
        run("trone pointA", "join Alex world 0 64 0", "as Alex trone pointA", "join Steve world 0 64 0", "op Steve", "as Steve trone",
                "as Steve trone centre", "as Steve trone pointB", "as Steve trone pointA");
        assertEquals(List.of("This command can only be executed by a player."), server.getConsoleSender().messages);
        assertEquals(List.of("You don't have permission to use this command."), told("Alex"));
        assertEquals(List.of("Usage: /trone <pointA|pointB>", "/trone <pointA|pointB>", "Point B set successfully.",
                "Point A set successfully.", "Zone set successfully."), told("Steve"));
    }

    @Test
    public void joinInsideTheZoneIsTold() {
        zone();
        run("join Ann world 4.9 66 0", "join Ben world 5 64 0", "join Cid world_nether 2 65 2");
        assertEquals(List.of("You are in the zone."), told("Ann"));
        assertEquals(List.of(), told("Ben"));
        assertEquals(List.of(), told("Cid"));
    }
}
