// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
// The one world of the stand-in server: its blocks (type id and data) in memory by position, air where none is set.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final PrintStream out;
	private final Map<String, int[]> blocks = new HashMap<String, int[]>();

	public World(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	public void dropItem(Location loc, ItemStack item) {
		out.println("drop " + item + " at " + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ());
	}

	/** The type id and data of the block at x,y,z. */
	public int[] get(int x, int y, int z) {
		int[] block = blocks.get(x + "," + y + "," + z);
		return block != null ? block : new int[] { 0, 0 };
	}

	public void set(int x, int y, int z, int type, int data) {
		if (type == 0)
			blocks.remove(x + "," + y + "," + z);
		else
			blocks.put(x + "," + y + "," + z, new int[] { type, data });
	}
}
