// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.event;

public interface Listener {
}
