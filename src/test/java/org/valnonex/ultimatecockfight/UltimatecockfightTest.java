/*
 * Standard output is swapped for an in-memory buffer before every test and put back after, so
 * whatever the plug-in and the console server print can be matched as text. run() is the one path
 * for both input and checks: it feeds each line to the console, takes the buffered text, empties
 * the buffer and asserts on it, so each call sees only its own output. The tests rely on the
 * entity numbers, positions and balances the setup leaves, and on counting ticks for timed steps.
 */
package org.valnonex.ultimatecockfight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.*;

import standin.StandInServer;

// Each test types console lines into the stand-in server and reads its output
class UltimatecockfightTest {

    private static final PrintStream STDOUT = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // Building the server points Bukkit.server at it and enables a new plug-in instance, so
        // every test starts with its own world, entities and balances.
        server = new StandInServer(true);
        // NPC #1 and board #2 at 0 64 0, bob in the GUI
        run("join admin 1000 op, join bob 100, admin /cocknpc spawn n1, admin /cocknpc setholo, bob rightclick 1", "Ultimate Cockfight Enabled successfully!");
    }

    @AfterEach
    void stop() { System.setOut(STDOUT); }

    // Runs the lines; what they print must hold each text
    private String run(String lines, String... texts) {
        // Lines are split on a comma followed by a space, so no single console line may contain
        // that pair itself.
        for (String line : lines.split(", ")) server.console(line);
        String shown = out.toString();
        // Emptying the buffer here keeps the next run() call from matching text printed by earlier
        // lines.
        out.reset();
        // The expected text doubles as the failure message, so a failing test names the line that
        // was missing.
        for (String text : texts) assertTrue(shown.contains(text), text);
        return shown;
    }

    @Test
    void enablesOnlyWithVault() throws Exception {
        // This replaces the setup's server with one that registers neither a Vault plugin nor an
        // economy; the plug-in ends up disabled, so its command is unknown.
        server = new StandInServer(false);
        run("join admin 0 op, admin /cocknpc spawn n2", "- Disabled due to no Vault", "[admin] Unknown command.");
    }

    @Test
    void onlyAdminsRunCommands() {
        String shown = run("bob /cocknpc spawn n2, bob /startcountdown, bob /startfight, status");
        // Three of the four lines are bob's refused commands; the output never ends with the
        // marker, so three occurrences split into four pieces.
        assertEquals(4, shown.split("No permission!").length);
        // No entity #3 and no lock message shows that none of the refused commands had any effect.
        assertFalse(shown.contains("#3") || shown.contains("LOCKED"));
    }

    @Test
    void npcIsSpawnedProtectedOpensTheGuiAndIsDeleted() {
        // Without arguments the command prints its usage, and spawn without an ID prints its own;
        // bob's hit leaves the NPC at 20/20, and his right click opens the menu.
        run("admin /cocknpc, admin /cocknpc spawn, bob hit 1, bob rightclick 1, status", "[admin] /cocknpc spawn <ID>|delete",
                "[admin] [!] Usage: /cocknpc spawn <ID>",
                "[bob] opened Cockfight Arena, 54 slots: 11 WALA 15 MERON 20 Add 10 21 Add 30 22 Add 70 23 Add 150 24 Add 310 25 Add 620 26 Add 1250 49 WITHDRAW",
                "#1 VILLAGER Cockfight Manager at 0.0 64.0 0.0 tags [] health 20.0/20.0 ai false invulnerable true");
        // At 6 blocks from the NPC the delete removes nothing, while at 4 it works, so deletion
        // needs the admin within that range.
        assertFalse(run("admin tp 6 64 0, admin /cocknpc delete n1").contains("removed"));
        run("admin tp 4 64 0, admin /cocknpc delete n1", "[admin] [-] NPC 'n1' removed.");
        assertFalse(run("status").contains("VILLAGER"));
    }

    @Test
    void betsTakeFromTheBalanceAndWithdrawGivesAllBack() {
        // Trace: Add 10 before choosing a side is refused, WALA is picked, 1250 exceeds bob's 100,
        // 30 goes to WALA, MERON is picked and 10 goes to it, so 100 - 40 = 60.
        run("bob click 20, bob click 11, bob click 26, bob click 21, bob click 15, bob click 20, status",
                "Select a side first!", "Insufficient funds!", "Added 30 to wala!", "WALA = 30 | 10 = MERON", "bob balance 60.0");
        // Withdrawing returns both bets, 30 + 10 = 40, giving 60 + 40 = 100.
        run("bob click 49, status", "Withdrew 40 back to your pocket.", "WALA = 0 | 0 = MERON", "bob balance 100.0");
    }

    @Test
    void equalPotsLockBetsCountDownAndFightToTheEnd() {
        // Bob bets 10 on WALA, then admin bets 10 on MERON, which makes the pots equal and locks
        // betting, so bob's next click is refused and his menu closes; within 20 ticks the
        // countdown starts from 5.
        run("admin tp 0 64 2, admin /cocknpc setspawn-wala, admin tp 3 64 0, admin /cocknpc setspawn-meron, bob click 11, bob click 20, "
                + "admin rightclick 1, admin click 15, admin click 20, bob click 11, tick 20, status",
                "[bob] [!] Pots are equal! Bets are now LOCKED!", "Bets and withdrawals are LOCKED!", "[bob] closed", "Fighting in 5...");
        // After 100 more ticks the countdown is over and the two chickens stand at the spawns set
        // above with 40 health.
        String shown = run("tick 100, status, bob quit, admin quit", "[bob] FIGHT STARTING!", "Fighting in progress...",
                "#3 CHICKEN WALA at 0.0 64.0 2.0 tags [] health 40.0/40.0", "#4 CHICKEN MERON at 3.0 64.0 0.0");
        // Five pieces mean bob heard the countdown sound four times.
        assertEquals(5, shown.split("bob] sound BLOCK_NOTE_BLOCK_PLING").length);
        // A fight lasts an uncertain number of ticks, so it advances 10 at a time, up to 10000
        // ticks, until a winner is announced.
        for (int i = 0; i < 1000 && !shown.contains("WINS!"); i++) shown = run("tick 10");
        boolean wala = shown.contains("WALA WINS!");
        // Each side bet 10, so the winner nets +10 and the loser -10: bob 110 or 90, admin 990 or
        // 1010, and both chickens are gone.
        assertFalse(run("status", wala ? "WINNER: WALA!" : "WINNER: MERON!", wala ? "bob balance 110.0" : "bob balance 90.0",
                wala ? "admin balance 990.0" : "admin balance 1010.0").contains("CHICKEN"));
        // 100 ticks after the fight the round has reset: both pots are 0 and a new player can pick
        // a side again.
        run("tick 100, status, join carol 0, carol rightclick 1, carol click 11", "WALA = 0 | 0 = MERON", "Selected WALA");
    }

    @Test
    void resetAndBoardCommands() {
        // With no spawns set, both chickens appear at 0 64 0.
        run("bob click 11, bob click 20, admin /startfight, status", "CHICKEN WALA at 0.0 64.0 0.0", "CHICKEN MERON at 0.0 64.0 0.0");
        // A forced reset refunds bob's 10 and removes the chickens, so the withdraw that follows
        // finds nothing to return.
        String shown = run("admin /cocknpc reset, status, bob click 49", "force-reset by admin.", "WALA = 0 | 0 = MERON", "bob balance 100.0");
        assertFalse(shown.contains("CHICKEN") || shown.contains("Withdrew"));
        // Two pieces mean exactly one tagged board remains after setholo is run again.
        assertEquals(2, run("admin /cocknpc setholo, status").split("tags \\[cockfight_board] billboard CENTER").length);
        // Unlike deleting the NPC, removing the board works from 50 blocks away.
        run("admin tp 50 64 0, admin /cocknpc delholo", "[admin] [-] Hologram removed.");
        assertFalse(run("status").contains("TEXT_DISPLAY"));
    }
}
