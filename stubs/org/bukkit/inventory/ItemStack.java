// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private final short durability;
	private int amount;

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(int type, int amount) {
		this(Material.getMaterial(type), amount);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public MaterialData getData() {
		return new MaterialData(type.getId(), (byte) durability);
	}

	/**
	 * Bukkit prints ItemStack{TYPE x AMOUNT}; this stub prints type:durability xAMOUNT, the text
	 * World.dropItem writes out.
	 */
	public String toString() {
		return type + ":" + durability + " x" + amount;
	}
}
