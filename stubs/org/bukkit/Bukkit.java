// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
