// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String node);
}
