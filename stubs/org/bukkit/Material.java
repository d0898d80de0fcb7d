// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GLASS(20), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), DIAMOND_BLOCK(57), SNOW_BLOCK(80), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** None of these materials wears out: 0, as Bukkit gives for blocks. */
	public short getMaxDurability() {
		return 0;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
