/*
 * Runs the plug-in in the stand-in server of stubs/, on a fresh data folder, and types the console
 * lines a user would: each test reads what Steve was sent, where he stands and his balance.
 */
package com.brironex.rtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts its own server thread fed through a pipe; all output collects in one buffer,
 * and await's mark keeps a later wait from matching an earlier line.
 */
class BrironexRTPTest {

    /**
     * JUnit gives every test a fresh directory, and the plug-in's data folder is created under it.
     */
    @TempDir
    Path dir;
    private ByteArrayOutputStream output;
    /**
     * The write end of the pipe that the server's console thread reads.
     */
    private PipedWriter console;
    private Thread server;
    /**
     * Offset in output just past the last awaited text; reset to 0 on each launch because the
     * buffer is new.
     */
    private int mark;

    /**
     * createDirectories also succeeds when the folder exists, so start can write config.yml before
     * the plug-in runs; the plug-in then keeps that file instead of copying its own.
     */
    private Path data() throws Exception {
        return Files.createDirectories(dir.resolve("plugins/BrironexRTP"));
    }

    // The jar's config.yml with a countdown of 0 and each pair of edits: the first match of a text
    // replaced by the next.
    private void start(String... edits) throws Exception {
        // The edits are applied after the countdown is set to 0, so an edit of
        // "teleport-countdown-seconds: 0" sets the countdown for that test.
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("teleport-countdown-seconds: 5", "teleport-countdown-seconds: 0");
        for (int i = 0; i < edits.length; i += 2) {
            // A missing text gives -1 here, and substring then throws, so a misspelled edit fails
            // the test at once.
            int at = config.indexOf(edits[i]);
            // Only the first match changes: "  end:\n    enabled: true" reaches the end
            // destination's flag and leaves other enabled keys alone.
            config = config.substring(0, at) + edits[i + 1] + config.substring(at + edits[i].length());
        }
        Files.writeString(data().resolve("config.yml"), config);
        launch();
    }

    private void launch() throws Exception {
        output = new ByteArrayOutputStream();
        mark = 0;
        console = new PipedWriter();
        BufferedReader input = new BufferedReader(new PipedReader(console));
        // The constructor registers this server with Bukkit, so tests can still read Steve and the
        // worlds through Bukkit after stop.
        Server standIn = new Server(dir.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        // The server runs on its own thread so the test can keep typing and waiting while it
        // ticks.
        server = new Thread(() -> {
            try {
                standIn.run(input);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        server.start();
    }

    private void type(String... lines) throws Exception {
        // The server reads one line at a time, so every line needs its newline; flush pushes the
        // text into the pipe.
        for (String line : lines) console.write(line + "\n");
        console.flush();
    }

    // Waits for the text to appear after the last one awaited, and returns all output so far.
    private String await(String text) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            String out = output.toString(StandardCharsets.UTF_8);
            // Searching from mark means that waiting twice for "Teleported to" needs two separate
            // occurrences.
            int at = out.indexOf(text, mark);
            if (at >= 0) {
                mark = at + text.length();
                return out;
            }
            // Past 20 seconds the test fails and shows the whole output.
            assertTrue(System.currentTimeMillis() < end, "no '" + text + "' in:\n" + out);
            Thread.sleep(20);
        }
    }

    private String stop() throws Exception {
        // stop ends the tick loop and runs onDisable; the returned text includes anything printed
        // during shutdown.
        type("stop");
        server.join(20_000);
        return output.toString(StandardCharsets.UTF_8);
    }

    private void edit(String file, String from, String to) throws Exception {
        Path path = data().resolve(file);
        // Every occurrence is replaced in the plug-in's copy on disk, which only a reload reads
        // again.
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    @AfterEach
    void clearBorder() {
        // The server constructor reads this property, so clearing it gives later tests the default
        // border.
        System.clearProperty("standin.border-size");
    }

    @Test
    void enableWritesTheFilesAndStopCancelsTheCountdown() throws Exception {
        // Without start, no config.yml exists, so the plug-in copies its own files and the
        // countdown stays at 5.
        launch();
        type("op", "/rtp overworld");
        await("Teleporting in 5...");
        String out = stop();
        for (String file : List.of("config.yml", "messages.yml", "gui.yml")) {
            assertTrue(Files.exists(data().resolve(file)), file);
        }
        // onDisable dropped the countdown: nothing is left for a move to cancel.
        BrironexRTP.getInstance().getTeleportManager().cancelCountdown(Bukkit.getServer().getPlayerExact("Steve").getUniqueId(), "countdown.cancelled-move");
        assertFalse(out.contains("[Steve teleport]"));
        assertFalse(output.toString(StandardCharsets.UTF_8).contains("because you moved"));
    }

    @Test
    void menuShowsEnabledDestinationsOverFiller() throws Exception {
        start("  end:\n    enabled: true", "  end:\n    enabled: false");
        type("/rtp");
        // Slot 26 is the last of 27: 24 fillers plus slots 11, 13 and 22 make 27.
        String out = await("[Steve window] 26 ");
        assertTrue(out.contains("[Steve window] Random Teleportation\n"));
        assertTrue(out.contains("[Steve window] 11 GRASS_BLOCK Overworld | A random spot in the overworld. | Cost: free\n"));
        assertTrue(out.contains("[Steve window] 13 NETHERRACK Nether | A random spot in the nether. | Cost: 250\n"));
        // Slot 15 holds filler because the end destination was disabled.
        assertTrue(out.contains("[Steve window] 15 GRAY_STAINED_GLASS_PANE  \n"));
        assertTrue(out.contains("[Steve window] 22 BARRIER Close Menu | Click to close the menu.\n"));
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of occurrences.
        assertEquals(24, out.split("GRAY_STAINED_GLASS_PANE", -1).length - 1);
        stop();
    }

    @Test
    void rtpLandsOnSafeGroundInsideRingAndBorderAndCharges() throws Exception {
        // A border 4000 wide around 0,0 reaches ±2000, while the ring starts at 1900, so few
        // random spots pass both; max-attempts is raised to 1000 to allow for that.
        System.setProperty("standin.border-size", "4000");
        start("cost: 0.0", "cost: 100.0", "max-attempts: 30", "max-attempts: 1000", "min-radius: 100", "min-radius: 1900", "max-radius: 3000", "max-radius: 10000");
        type("money 1000", "/rtp overworld");
        String out = await("[Steve] Teleported to");
        stop();
        Location at = Bukkit.getServer().getPlayerExact("Steve").getLocation();
        World world = Bukkit.getWorld("world");
        int x = at.getBlockX(), y = at.getBlockY(), z = at.getBlockZ();
        assertEquals(world, at.getWorld());
        Material ground = world.getBlockAt(x, y - 1, z).getType();
        assertTrue(ground.isSolid() && !List.of(Material.CACTUS, Material.MAGMA_BLOCK).contains(ground), ground.name());
        assertTrue(world.getBlockAt(x, y, z).getType().isAir() && world.getBlockAt(x, y + 1, z).getType().isAir());
        // Both bounds have a slack of one to allow for rounding to block coordinates.
        assertTrue(Math.hypot(x, z) >= 1899 && Math.hypot(x, z) <= 10_001, x + " " + z);
        assertTrue(Math.abs(x) <= 1984 && Math.abs(z) <= 1984, x + " " + z);
        assertTrue(y - 1 >= -60 && y - 1 <= 100);
        assertTrue(out.contains("[Steve] Teleported to " + x + ", " + y + ", " + z + ".\n"));
        // 1000 minus the cost of 100 leaves 900.
        assertTrue(out.contains("[Steve balance] 900.0\n"));
    }

    @Test
    void countdownIsCancelledByMoveAndDamageButNotByLooking() throws Exception {
        // This matches the 0 that start has already written, setting a two-second countdown.
        start("teleport-countdown-seconds: 0", "teleport-countdown-seconds: 2");
        type("op", "/rtp overworld");
        await("Teleporting in 2...");
        // Had looking cancelled it, the damage would find no countdown and say nothing.
        type("look", "damage");
        await("[Steve] Teleport cancelled because you took damage.");
        type("/rtp overworld");
        await("Teleporting in 2...");
        // The three-second wait holds the console past the two-second countdown, so a move that
        // failed to cancel would show up as a teleport before stop.
        type("move", "wait 3");
        await("[Steve] Teleport cancelled because you moved.");
        assertFalse(stop().contains("[Steve teleport]"));

        // A second server in the same folder: config.yml is overwritten, while output and mark
        // start over.
        start("teleport-countdown-seconds: 0", "teleport-countdown-seconds: 1", "cancel-on-move: true", "cancel-on-move: false");
        type("op", "/rtp overworld");
        await("Teleporting in 1...");
        type("move");
        // With cancel-on-move false, the one-second countdown finishes despite the move.
        await("[Steve teleport]");
        assertFalse(stop().contains("because you moved"));
    }

    @Test
    void menuClicksAreCancelledAndRouted() throws Exception {
        start();
        // Slot 0 is filler, and "own" clicks slot 22 of Steve's inventory; both are cancelled, and
        // neither closes the window.
        type("op", "/rtp", "click 0", "click 22 own");
        assertFalse(await("[click 22 own] cancelled").contains("closed"));
        type("click 22");
        await("[Steve window] closed");
        await("[click 22] cancelled");
        type("/rtp", "click 13");
        await("[Steve window] closed");
        // The awaits run in output order: the window closes and the message comes during the
        // click, before the click result is printed and before the teleport.
        await("[Steve] Teleporting you to nether...");
        await("[click 13] cancelled");
        await("[Steve teleport] world_nether ");
        stop();
    }

    @Test
    void reloadByAnOpUsesTheEditedFiles() throws Exception {
        start();
        // Steve is not yet an op, so "reload" is taken as a destination name.
        type("/rtp reload");
        await("[Steve] Unknown destination.");
        // The appended lines only define a destination if config.yml ends inside its destinations
        // section.
        Files.writeString(data().resolve("config.yml"), "  mine:\n    world-name: world\n", StandardOpenOption.APPEND);
        edit("messages.yml", "Teleported to", "Arrived at");
        // Renaming the key makes the lookup miss, so the key itself is shown.
        edit("messages.yml", "invalid-destination:", "unused:");
        type("op", "/rtp reload");
        await("[Steve] BrironexRTP reloaded.");
        type("/rtp mine");
        await("[Steve] Teleporting you to mine...");
        await("[Steve] Arrived at ");
        // A key that messages.yml lacks shows as itself.
        type("/rtp nowhere");
        await("[Steve] general.invalid-destination\n");
        stop();
    }

    @Test
    void adminCommandResetsListsReloadsAndGuards() throws Exception {
        start();
        type("/rtp overworld");
        await("[Steve] Teleported to");
        type("/rtp overworld");
        await("[Steve] You must wait");
        type("/rtpadmin reset Steve");
        // The slash makes Steve the sender, and he lacks the admin permission.
        await("[Steve] You do not have permission to do that.");
        // Without the slash the console runs it.
        type("rtpadmin reset Steve");
        await("\nThe cooldown of Steve was reset.");
        type("/rtp overworld");
        await("[Steve] Teleported to");
        type("rtpadmin reset Alex", "rtpadmin list", "rtpadmin");
        await("\nAlex is not online.");
        String out = await("\nUsage: /rtpadmin reload | reset [player] | list");
        // Any order of the three names is accepted.
        assertTrue(out.matches("(?s).*\nDestinations: (overworld|nether|end), (overworld|nether|end), (overworld|nether|end)\n.*"), out);
        edit("messages.yml", "BrironexRTP reloaded.", "Reloaded by the console.");
        type("rtpadmin reload");
        await("\nReloaded by the console.");
        stop();
    }

    @Test
    void refusesConsolesMissingPermissionsAndUnknownOrDisabledDestinations() throws Exception {
        start("  end:\n    enabled: true", "  end:\n    enabled: false");
        // Without a slash the console sends it, and it is not a player.
        type("rtp overworld");
        await("Only players can use this command.\n");
        type("perm nexorartp.use false", "/rtp");
        await("[Steve] You do not have permission to do that.");
        // The nether needs its own node besides nexorartp.use.
        type("perm nexorartp.use true", "perm nexorartp.nether false", "/rtp nether");
        await("[Steve] You do not have permission to do that.");
        type("/rtp nowhere");
        await("[Steve] Unknown destination.");
        type("/rtp end");
        await("[Steve] This destination is disabled.");
        // Every request was refused before a window could open.
        assertFalse(stop().contains("[Steve window]"));
    }

    @Test
    void costsAndCooldownsAreCheckedUnlessBypassed() throws Exception {
        start();
        type("money 100", "/rtp nether");
        await("[Steve] This teleport costs 250.0, but you have 100.0.");
        type("money 300", "/rtp nether");
        // 300 minus the nether's cost of 250 leaves 50.
        await("[Steve balance] 50.0\n");
        await("[Steve] Teleported to");
        type("/rtp nether");
        // Any two-digit count starting with 5 passes, allowing for the seconds that have already
        // elapsed.
        assertTrue(await("[Steve] You must wait").matches("(?s).*You must wait 5\\d seconds before teleporting again.*"));
        type("perm nexorartp.bypass.cooldown true", "perm nexorartp.bypass.cost true", "/rtp end");
        await("[Steve teleport] world_the_end ");
        String out = stop();
        // The first and the last balance lines are the same, so the end trip charged nothing.
        assertEquals(out.indexOf("[Steve balance] 50.0"), out.lastIndexOf("[Steve balance]"));
    }

    @Test
    void economyDisabledCostsNothing() throws Exception {
        // Steve's balance defaults to 0.0, yet the nether trip costing 250 goes ahead.
        start("economy:\n  enabled: true", "economy:\n  enabled: false");
        type("/rtp nether");
        await("[Steve teleport] world_nether ");
        stop();
    }

    @Test
    void failedSearchesLetSteveTryAgain() throws Exception {
        start("min-y: -60", "min-y: 90", "world-name: world_nether", "world-name: nowhere", "max-attempts: 30", "max-attempts: 10");
        // The second request arrives while the first search is still running.
        type("op", "/rtp overworld", "/rtp overworld");
        await("[Steve] You are already searching for a location.");
        await("[Steve] No safe location was found. Please try again.");
        type("/rtp nether");
        await("[Steve] No safe location was found. Please try again.");
        type("/rtp nether");
        await("[Steve] Teleporting you to nether...");
        await("[Steve] No safe location was found. Please try again.");
        assertFalse(stop().contains("[Steve teleport]"));
    }
}
