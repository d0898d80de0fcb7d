// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] items = new ItemStack[36];

	/** The stored stack itself, or an AIR stack of amount 0 for an empty slot. */
	public ItemStack getItem(int slot) {
		return items[slot] != null ? items[slot] : new ItemStack(Material.AIR, 0);
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++)
			if (items[i] == item)
				items[i] = null;
	}
}
