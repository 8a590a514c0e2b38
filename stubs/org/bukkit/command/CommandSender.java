// Stand-in for the Bukkit API: a player or the console.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
  void sendMessage(String message);

  boolean hasPermission(String name);

  Server getServer();

  String getName();
}
