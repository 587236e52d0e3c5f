/*
 * Runs the plug-in end to end by sending console lines to a Server built on a temporary folder,
 * where join, tp, quit, op, as, tick and reload lines drive players, commands and server time.
 * Each test starts from a freshly enabled server, so config, players and balances are empty. It
 * then checks the messages each sender kept, eco balances or the saved config.yml.
 */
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

    // Staff marks the zone from block (0, 64, 0) to block (4, 66, 4) and stays on its corner, inside it.
    private void zone() {
        // Staff is opped first because the command refuses players without op, as Alex's refusal
        // shows.
        run("join Staff world 0 64 0", "op Staff", "as Staff trone pointA", "tp Staff world 4 66 4", "as Staff trone pointB");
    }

    @Test
    public void zoneIsSavedAsBlockCornersAndReadBackAfterAReload() throws IOException {
        File config = new File(folder.getRoot(), "plugins/Trone/config.yml");
        assertEquals("restricted-players: []\n", Files.readString(config.toPath()));
        run("join Steve world 0.5 64 0.5", "op Steve", "as Steve trone pointA", "tp Steve world -3.5 70 -3.5", "as Steve trone pointB",
                "reload");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        assertEquals("world", saved.getString("zone.world"));
        // Corners are floored, not truncated: -3.5 gives block -4, and point B may lie below point
        // A on x and z.
        assertEquals(List.of(0, 64, 0, -4, 70, -4),
                Stream.of("x1", "y1", "z1", "x2", "y2", "z2").map(key -> saved.getInt("zone." + key)).toList());
        // Bob's block (-1, 65, -2) lies between the corners on every axis, so the zone read back
        // after the reload still holds him.
        run("join Bob world -1 65 -2");
        assertEquals(List.of("You are in the zone."), told("Bob"));
    }

    @Test
    public void troneCommandAnswersAndRefusals() {
        run("trone pointA", "join Alex world 0 64 0", "as Alex trone pointA", "join Steve world 0 64 0", "op Steve", "as Steve trone",
                "as Steve trone centre", "as Steve trone pointB", "as Steve trone pointA");
        assertEquals(List.of("This command can only be executed by a player."), server.getConsoleSender().messages);
        assertEquals(List.of("You don't have permission to use this command."), told("Alex"));
        // Point B alone sets no zone; the zone is reported only once point A is added too.
        assertEquals(List.of("Usage: /trone <pointA|pointB>", "/trone <pointA|pointB>", "Point B set successfully.",
                "Point A set successfully.", "Zone set successfully."), told("Steve"));
    }

    @Test
    public void joinInsideTheZoneIsTold() {
        zone();
        // Ann's x 4.9 floors to 4, the inclusive edge; Ben's block x 5 is one past it; Cid's
        // coordinates fit, but in another world.
        run("join Ann world 4.9 66 0", "join Ben world 5 64 0", "join Cid world_nether 2 65 2");
        assertEquals(List.of("You are in the zone."), told("Ann"));
        assertEquals(List.of(), told("Ben"));
        assertEquals(List.of(), told("Cid"));
    }

    /**
     * Text as ChatColor renders it: § then the code, 6 gold, l bold, 7 gray, e yellow.
     */
    private static final String ARRIVAL = "§6§lNordhaven ➤ §7Vous êtes maintenant sur le Trône.";
    private static final String ANN_ON_THRONE = "§6§lNordhaven ➤ §eAnn§7 est sur le Trône.";

    // Ann holds the throne; Staff stands in it too, Ben and Cid are outside.
    private void annOnThrone() {
        zone();
        run("join Ann world 2 65 2", "join Ben world 30 64 30", "join Cid world 40 64 40");
    }

    @Test
    public void soleHolderIsPaidEachSecond() {
        annOnThrone();
        // Nothing is paid in the first 19 ticks; the 20th brings the first payout.
        run("tick 19");
        assertEquals(0, server.getBalance("Ann"));
        run("tick 1");
        // The payout is an eco give line answered to the console, after the broadcast naming Ann.
        assertEquals(List.of(ANN_ON_THRONE, "Ann credited 2: balance 2"), server.getConsoleSender().messages);
        // Staff, also op and in the zone, is not paid and doesn't block Ann's payout.
        assertEquals(0, server.getBalance("Staff"));
    }

    @Test
    public void amountStepsEvery60TicksUpTo30() {
        annOnThrone();
        // 60 ticks in all pay Ann at ticks 20, 40 and 60: 2, 2, then 3.
        run("tick 50", "join Dan world 30 64 30", "tick 10");
        assertEquals(2 + 2 + 3, server.getBalance("Ann"));
        run("tick 1660");
        int balance = server.getBalance("Ann");
        // The clock stands at 1720; the next 20 ticks hold one payout, at 1740, which must add
        // exactly 30.
        run("tick 20");
        assertEquals(balance + 30, server.getBalance("Ann"));
    }

    @Test
    public void noPayoutWithTwoInTheZoneOrFewerThanThreeNonStaffOnline() {
        annOnThrone();
        // Ben in the zone makes two holders for payout ticks 20 and 40; then Cid's quit leaves
        // only Ann and Ben as non-staff online.
        run("tp Ben world 3 65 3", "tick 40", "tp Ben world 30 64 30", "quit Cid", "tick 40");
        assertEquals(0, server.getBalance("Ann") + server.getBalance("Ben"));
    }

    @Test
    public void arrivalIsSaidAndBroadcastOnceAndLeavingIsSaid() {
        annOnThrone();
        run("tick 40", "tp Ann world 30 64 30", "tick 5");
        // Each line reaches Ann once across 40 ticks; her payouts are answered to the console, so
        // none appear here.
        assertEquals(List.of("You are in the zone.", ARRIVAL, ANN_ON_THRONE, "§6§lNordhaven ➤ §7Vous avez quitté le Trône."), told("Ann"));
        assertEquals(List.of(ANN_ON_THRONE), told("Ben"));
    }

    @Test
    public void fourInTheZoneAreGreetedOnce() {
        annOnThrone();
        run("tp Ben world 1 65 1", "tp Cid world 1 65 1", "join Dan world 1 65 1", "tick 5");
        assertEquals(1, told("Ben").stream().filter(ARRIVAL::equals).count());
    }

    @Test
    public void holderIsNotGreetedAgainAfterAReload() {
        annOnThrone();
        // The reload cancels the old plug-in's tasks and starts a new instance, whose 20 ticks pay
        // Ann once without greeting her again.
        run("tick 5", "reload", "tick 20");
        assertEquals(List.of("You are in the zone.", ARRIVAL, ANN_ON_THRONE), told("Ann"));
        assertEquals(2, server.getBalance("Ann"));
    }
}
