// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.material;

public class MaterialData {
	private final byte data;

	/** The type is not read back by NewCB, so only the data is kept. */
	public MaterialData(int type, byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
