// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
