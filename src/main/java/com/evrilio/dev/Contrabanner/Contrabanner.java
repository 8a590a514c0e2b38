/*
 * Minecraft server plugin that lets a player publicly demand that another player hand over an item
 * or leave the safe zone, followed by a timed warning. onCommand branches on the typed label. The
 * item labels, out and ask each check a permission and resolve the named online player into the
 * shared target field. It then messages the sender, the target and the whole server, and schedules
 * a repeating task that counts down to both parties before warning them. onEnable and onDisable
 * only log.
 */
package com.evrilio.dev.Contrabanner;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Contrabanner extends JavaPlugin {
	
	/**
	 * Messages go to the logger looked up by the name "Minecraft" rather than the plugin's own
	 * getLogger().
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	public static Contrabanner plugin;
	/**
	 * Overwritten by every successful lookup in onCommand, so it only ever holds the most recent
	 * target; each timer keeps its own reference instead of reading this field.
	 */
	public Player target;
	
	/**
	 * Prefixed to every message the plugin sends; the trailing RESET keeps the following text from
	 * inheriting the aqua colour.
	 */
	public String contra = ChatColor.AQUA + "[Contrabanner] " + ChatColor.RESET;

	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " has been disabled.");
	}
	
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
        this.logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion() + " has been enabled.");
	}
	
	/**
	 * Always returns true, even for labels it does not handle, so Bukkit never falls back to
	 * printing a usage message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
	  // Contrabanned items
    if ((commandLabel.equalsIgnoreCase("sword"))
    		|| (commandLabel.equalsIgnoreCase("bow"))
    		|| (commandLabel.equalsIgnoreCase("arrow"))
    		|| (commandLabel.equalsIgnoreCase("drugs"))
    		) {
      // The label is lowercased so the permission node and message text match however it was
      // typed, e.g. "/SWORD Steve" checks contrabanner.sword and says "sword".
      String item = commandLabel.toLowerCase();
      if (sender.hasPermission("contrabanner." + item)) {
        if (args.length < 1) {
          sender.sendMessage(contra + ChatColor.RED + "syntax: " + ChatColor.RESET + "/" + item + " <player>");
          return true;
        }
        // getPlayer returns null when no online player matches, which the next check reports as
        // not found.
        target = sender.getServer().getPlayer(args[0]);
        if (target == null) {
          sender.sendMessage(contra + ChatColor.RED + "ERROR: " + ChatColor.RESET + "player not found.");
          return true;
        }
        // Reference comparison: when players target themselves, this confirmation is skipped so
        // they only get the target's message below.
        if (sender != target)
          sender.sendMessage(contra + "You have asked " + ChatColor.GOLD + target.getName() + ChatColor.RESET
                + " for his " + ChatColor.GOLD + item + ChatColor.RESET + ".");
        target.sendMessage(contra + ChatColor.GOLD + sender.getName() + ChatColor.RESET
              + " has asked for your " + ChatColor.GOLD + item + ChatColor.RESET + ".");
        // Everyone online sees this, including the sender and target, who therefore receive it on
        // top of their own messages.
        broadcastMsg(contra + ChatColor.GOLD + sender.getName() + ChatColor.RESET + " has asked "
              + ChatColor.GOLD + target.getName() + ChatColor.RESET + " for his " + ChatColor.GOLD + item + ChatColor.RESET
              + ".", sender);
        // Counts down from 10, one number every 22 ticks, then sends the warning at 0 and
        // cancels the task on the run after it.
        new BukkitRunnable() {
          int remaining = 10;
          CommandSender requester = sender;
          // Copied when the task is created, so a later command replacing the shared target does
          // not redirect this countdown.
          Player player = target;

          public void run() {
            if (remaining > 0) {
              player.sendMessage(contra + remaining);
              if (requester != player) {
                requester.sendMessage(contra + remaining);
              }
            } else if (remaining > -1) {
              player.sendMessage(contra
                  + "If you have not dropped the contraband item, you may be jailed or killed.");
              if (requester != player) {
                requester.sendMessage(contra + "If " + ChatColor.GOLD + player.getName()
                        + ChatColor.RESET + " has not dropped the contraband item, you may jail or kill him.");
              }
            } else {
              cancel();
            }
            remaining--;
          }
        }.runTaskTimer(this, 0, 22);
      } else {
        noPerms(sender);
      }
    }
    // Ask player to leave safezone (a blanket ask to leave safezone)
	  else if (commandLabel.equalsIgnoreCase("out")) {
      if (sender.hasPermission("contrabanner.out")) {
        if (args.length < 1) {
          sender.sendMessage(contra + ChatColor.RED + "syntax: " + ChatColor.RESET
                + "/out <player>");
          return true;
        }
        target = sender.getServer().getPlayer(args[0]);
        if (target == null) {
          sender.sendMessage(contra + ChatColor.RED + "ERROR: " + ChatColor.RESET + "player not found.");
          return true;
        }
        if (sender != target)
          sender.sendMessage(contra + "You have asked " + ChatColor.GOLD + target.getName() + ChatColor.RESET
                + " to leave the safe zone area.");
        target.sendMessage(contra + ChatColor.GOLD + sender.getName() + ChatColor.RESET
              + " has asked you to leave the safe zone.");
        broadcastMsg(contra + ChatColor.GOLD + sender.getName() + ChatColor.RESET + " has asked "
              + ChatColor.GOLD + target.getName() + ChatColor.RESET + " to leave the safe zone.", sender);
        // Same timer as the item commands: the count from 10, the warning, then it cancels.
        new BukkitRunnable() {
          int remaining = 10;
          CommandSender requester = sender;
          // Captures this request's target, not whatever a later command stores in the shared
          // field.
          Player player = target;

          public void run() {
            if (remaining > 0) {
              player.sendMessage(contra + remaining);
              if (requester != player) {
                requester.sendMessage(contra + remaining);
              }
            } else if (remaining > -1) {
              player.sendMessage(contra + "If you have not left the safe zone, you may be jailed or killed.");
              if (requester != player) {
                requester.sendMessage(contra + "If " + ChatColor.GOLD + player.getName()
                        + ChatColor.RESET + " has not left the safe zone, you may jail or kill him.");
              }
            } else {
              cancel();
            }
            remaining--;
          }
        }.runTaskTimer(this, 0, 22);
      } else {
        noPerms(sender);
      }
    }
    // Ask player to drop some item
    else if (commandLabel.equalsIgnoreCase("ask")) {
      // /ask needs its own permission node; the item is free text rather than one of the fixed
      // labels.
      if (sender.hasPermission("contrabanner.ask")) {
        if (args.length < 2) {
          sender.sendMessage(contra + ChatColor.RED + "syntax: " + ChatColor.RESET
                + "/ask <player> <item>");
          return true;
        }
        target = sender.getServer().getPlayer(args[0]);
        // Only the first word after the player is used, e.g. "/ask Steve diamond sword" asks for
        // "diamond"; further arguments are ignored.
        String item = args[1];
        if (target == null) {
          sender.sendMessage(contra + ChatColor.RED + "ERROR: " + ChatColor.RESET + "player not found.");
          return true;
        }
        if (sender != target)
          sender.sendMessage(contra + "You have asked " + ChatColor.GOLD + target.getName() + ChatColor.RESET
                + " for his " + ChatColor.GOLD + item + ChatColor.RESET + ".");
        target.sendMessage(contra + ChatColor.GOLD + sender.getName() + ChatColor.RESET
              + " has asked for your " + ChatColor.GOLD + item + ChatColor.RESET + ".");
        broadcastMsg(contra + ChatColor.GOLD + sender.getName() + ChatColor.RESET + " has asked "
              + ChatColor.GOLD + target.getName() + ChatColor.RESET + " for his " + ChatColor.GOLD + item + ChatColor.RESET
              + ".", sender);
        new BukkitRunnable() {
          int remaining = 10;
          CommandSender requester = sender;
          Player player = target;

          public void run() {
            // Runs 1 to 10 send 10 down to 1, run 11 (remaining 0) sends the warning, and run 12
            // (remaining -1) cancels; the decrement still executes after cancel() but the task
            // does not run again.
            if (remaining > 0) {
              player.sendMessage(contra + remaining);
              // A requester who targeted himself gets each number only once.
              if (requester != player) {
                requester.sendMessage(contra + remaining);
              }
            } else if (remaining > -1) {
              player.sendMessage(contra
                  + "If you have not dropped the contraband item, you may be jailed or killed.");
              if (requester != player) {
                // The /ask warning reuses the contraband wording rather than naming the requested
                // item.
                requester.sendMessage(contra + "If " + ChatColor.GOLD + player.getName()
                        + ChatColor.RESET + " has not dropped the contraband item, you may jail or kill him.");
              }
            } else {
              cancel();
            }
            remaining--;
          }
        }.runTaskTimer(this, 0, 22);
      } else {
        noPerms(sender);
      }
    }
    // end commandLabel check
		return true;
	}
  
  /**
   * Sends the text to every online player through Bukkit.broadcastMessage; the sender argument is
   * not read in the body.
   */
  public void broadcastMsg(String message, CommandSender sender) {
    Bukkit.broadcastMessage(message);
  }
	
	public void noPerms(CommandSender sender) {
	  // Used by every handled branch when the matching contrabanner.* permission is missing; the
	  // command still returns true.
	  sender.sendMessage(contra + "you do not have permission to use this command.");
	}
}
