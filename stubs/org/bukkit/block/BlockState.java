// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
// A copy of one block's type and data at its location.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class BlockState {
	private final Location location;
	private int type;
	private byte data;

	public BlockState(Location location, int type, byte data) {
		this.location = location;
		this.type = type;
		this.data = data;
	}

	public Material getType() {
		return Material.getMaterial(type);
	}

	public int getTypeId() {
		return type;
	}

	public byte getRawData() {
		return data;
	}

	public MaterialData getData() {
		return new MaterialData(type, data);
	}

	public void setType(Material type) {
		this.type = type.getId();
	}

	public void setTypeId(int type) {
		this.type = type;
	}

	public void setData(MaterialData data) {
		this.data = data.getData();
	}

	public boolean equals(Object o) {
		if (!(o instanceof BlockState))
			return false;
		BlockState s = (BlockState) o;
		return location.equals(s.location) && type == s.type && data == s.data;
	}

	public int hashCode() {
		return location.hashCode() * 31 + type;
	}
}
