// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Chunk getChunk() {
		return new Chunk(x >> 4, z >> 4);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.x, y + face.y, z + face.z);
	}

	public int getTypeId() {
		return world.get(x, y, z)[0];
	}

	public byte getData() {
		return (byte) world.get(x, y, z)[1];
	}

	public boolean isEmpty() {
		return getTypeId() == 0;
	}

	/** Sets the type, and the data to 0 as in Minecraft. */
	public void setTypeId(int type) {
		world.set(x, y, z, type, 0);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	/**
	 * Unlike Bukkit, setting the type or data here runs no block physics or neighbour updates;
	 * only the stored type and data change.
	 */
	public void setData(byte data) {
		world.set(x, y, z, getTypeId(), data);
	}

	public BlockState getState() {
		return new BlockState(getLocation(), getTypeId(), getData());
	}
}
