// Stand-in for the Bukkit API: the colours the plugin uses, as their chat codes.
package org.bukkit;

public enum ChatColor {
  AQUA('b'), GOLD('6'), RED('c'), RESET('r');

  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  public String toString() {
    return "\u00A7" + code;
  }
}
