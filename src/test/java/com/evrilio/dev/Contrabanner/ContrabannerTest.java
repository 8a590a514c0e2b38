/*
 * Each test starts a StandInServer that prints to the shared bytes buffer, dispatches command
 * lines one tick apart, then stops it and splits what was printed into lines with the colour codes
 * removed. The helper to keeps only the plugin's messages for one recipient, with the "[name]
 * [Contrabanner] " prefix removed. countdown builds the expected 13 messages: two opening lines,
 * "10" down to "1", then the warning. warnings keeps only the lines beginning with "If ", so a
 * test can check them alone. A second run in one test must reset bytes first, or it will also see
 * the first run's output.
 */
package com.evrilio.dev.Contrabanner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.stream.Collectors;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// Each test drives the stand-in server as its main does: alice is an operator, bob and carol are not.
@Timeout(20)
class ContrabannerTest {
  /**
   * Shared by start and run, so it gathers output from every server a test starts until reset.
   */
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  private StandInServer start() throws ReflectiveOperationException {
    return new StandInServer(new PrintStream(bytes, true, UTF_8), "+alice", "bob", "carol");
  }

  /** Runs the lines one tick apart, then stops the server; returns the printed lines, colours left out. */
  private List<String> run(String... lines) throws ReflectiveOperationException {
    StandInServer server = start();
    for (String line : lines) {
      server.dispatch(line);
      server.tick();
    }
    server.stop();
    // The regex drops the section sign and the character after it, so "§6" or "§r" vanish and only
    // plain text is compared.
    return List.of(bytes.toString(UTF_8).replaceAll("\u00A7.", "").split("\n"));
  }

  /**
   * Lines to the recipient without the plugin tag, such as "Unknown command.", are dropped here;
   * "[bob] [Contrabanner] 10" becomes "10".
   */
  private static List<String> to(String recipient, List<String> output) {
    String prefix = "[" + recipient + "] [Contrabanner] ";
    return output.stream().filter(line -> line.startsWith(prefix))
        .map(line -> line.substring(prefix.length())).collect(Collectors.toList());
  }

  private static List<String> countdown(String first, String second, String warning) {
    List<String> messages = new ArrayList<>(List.of(first, second));
    for (int i = 10; i > 0; i--) {
      messages.add(String.valueOf(i));
    }
    messages.add(warning);
    return messages;
  }

  private static List<String> warnings(List<String> messages) {
    return messages.stream().filter(message -> message.startsWith("If ")).collect(Collectors.toList());
  }

  @Test
  void loadsEnablesAndDisables() throws ReflectiveOperationException {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // StreamHandler buffers its output, so the flush below must come before reading log, or the
    // text may still be empty.
    StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
    Logger logger = Logger.getLogger("Minecraft");
    logger.addHandler(handler);
    // No command is dispatched, so stop finds no task and disables the plugin at once.
    start().stop();
    handler.flush();
    // Removing the handler keeps other tests from writing into this buffer.
    logger.removeHandler(handler);
    assertTrue(log.toString(UTF_8).matches("(?s).*INFO: Contrabanner Version 1\\.0 has been enabled\\."
        + ".*INFO: Contrabanner has been disabled\\..*"));
  }

  @Test
  void itemOrderBroadcastsAndCountsDownToBoth() throws ReflectiveOperationException {
    List<String> output = run("alice /Sword bob");
    String broadcast = "alice has asked bob for his sword.";
    assertEquals(countdown("alice has asked for your sword.", broadcast,
        "If you have not dropped the contraband item, you may be jailed or killed."), to("bob", output));
    assertEquals(countdown("You have asked bob for his sword.", broadcast,
        "If bob has not dropped the contraband item, you may jail or kill him."), to("alice", output));
    // A bystander receives only the broadcast, not the countdown.
    assertEquals(List.of(broadcast), to("carol", output));
  }

  @Test
  void outOrderUsesSafeZoneWording() throws ReflectiveOperationException {
    List<String> output = run("alice /OUT carol");
    assertEquals(countdown("alice has asked you to leave the safe zone.", "alice has asked carol to leave the safe zone.",
        "If you have not left the safe zone, you may be jailed or killed."), to("carol", output));
    List<String> alice = to("alice", output);
    // The requester's wording ends in "safe zone area", unlike the broadcast, so it is checked on
    // its own.
    assertEquals("You have asked carol to leave the safe zone area.", alice.get(0));
    assertEquals(List.of("If carol has not left the safe zone, you may jail or kill him."), warnings(alice));
  }

  @Test
  void askOrderTakesTheFirstItemWord() throws ReflectiveOperationException {
    List<String> output = run("alice /ask bob diamond sword");
    // Only the first three messages are checked: the item is the first word after the player, so
    // "sword" is ignored.
    assertEquals(List.of("alice has asked for your diamond.", "alice has asked bob for his diamond.", "10"),
        to("bob", output).subList(0, 3));
    assertEquals("You have asked bob for his diamond.", to("alice", output).get(0));
  }

  @Test
  void errorsReplyOnlyToTheSender() throws ReflectiveOperationException {
    // All eight lines fail, so the expected list is the whole output: no broadcast and no
    // countdown reach anyone. "/fly" is not declared in plugin.yml, so the server replies without
    // the plugin tag.
    List<String> output = run("bob /bow alice", "alice /DRUGS", "alice /out", "alice /ask bob",
        "alice /arrow nobody", "alice /out nobody", "alice /ask nobody gold", "alice /fly");
    assertEquals(List.of("[bob] [Contrabanner] you do not have permission to use this command.",
        "[alice] [Contrabanner] syntax: /drugs <player>",
        "[alice] [Contrabanner] syntax: /out <player>",
        "[alice] [Contrabanner] syntax: /ask <player> <item>",
        "[alice] [Contrabanner] ERROR: player not found.",
        "[alice] [Contrabanner] ERROR: player not found.",
        "[alice] [Contrabanner] ERROR: player not found.",
        "[alice] Unknown command."), output);
  }

  @Test
  void eachTimerKeepsItsOwnTargetAndSelfOrdersAreNotDoubled() throws ReflectiveOperationException {
    // The second order starts one tick after the first, so both countdowns run at once and each
    // must still warn its own target.
    List<String> output = run("alice /sword bob", "alice /bow carol");
    String warning = "If you have not dropped the contraband item, you may be jailed or killed.";
    assertEquals(List.of(warning), warnings(to("bob", output)));
    assertEquals(List.of(warning), warnings(to("carol", output)));
    assertEquals(List.of("If bob has not dropped the contraband item, you may jail or kill him.",
        "If carol has not dropped the contraband item, you may jail or kill him."), warnings(to("alice", output)));

    bytes.reset();
    // When alice orders herself she receives the target's messages once and none of the
    // requester's, so 13 lines in all.
    assertEquals(countdown("alice has asked for your sword.", "alice has asked alice for his sword.", warning),
        to("alice", run("alice /sword alice")));
  }
}
