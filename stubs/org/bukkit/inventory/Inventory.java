// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items = new ItemStack[36];

	/** The stored stack itself, or null for an empty slot. */
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/**
	 * Only the very same stack object is removed. Bukkit removes every stack equal to the given
	 * one.
	 */
	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++)
			if (items[i] == item)
				items[i] = null;
	}
}
