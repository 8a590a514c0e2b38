// Stand-in for the Bukkit API (not served by any registry we reach): only what the plugin calls.
package org.bukkit;

public final class Bukkit {
  private static Server server;

  public static Server getServer() {
    return server;
  }

  public static void setServer(Server server) {
    Bukkit.server = server;
  }

  /** Sends the message to every online player. */
  public static int broadcastMessage(String message) {
    return server.broadcastMessage(message);
  }
}
