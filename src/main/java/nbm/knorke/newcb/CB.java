/*
 * Represents one control block at CBLoc and the change blocks it switches, keyed by their absolute
 * locations. changestate rewrites every change block from one of its two stored states, then swaps
 * the control block's own type id. savestring and loadstring convert the map to and from a
 * semicolon-separated text form whose coordinates are relative to CBLoc. Equality and hashing rest
 * on CBLoc alone, so they match lookups by location.
 */
package nbm.knorke.newcb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;

public class CB implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Current switch state; changestate compares against it to skip redundant updates and sets it
	 * only after all blocks are rewritten.
	 */
	public Boolean On = false;
	public Location CBLoc;
	public Map<Location, ChBlock> ChBlocks = new HashMap<Location, ChBlock>();
	/**
	 * Millisecond time of the last accepted redstone toggle, read and written by the block
	 * listener.
	 */
	long laststatechange;

	public void addchb(Location loc, BlockState onBlock, BlockState offBlock) {
		ChBlocks.put(loc, new ChBlock(onBlock, offBlock));
	}

	public ChBlock removechb(Location loc) {
		return ChBlocks.remove(loc);
	}

	public CB(Location loc) {
		CBLoc = loc;
	}

	// two CBs at the same CBLoc are the same CB
	public boolean equals(Object o) {
		return o instanceof CB && CBLoc.equals(((CB) o).CBLoc);
	}

	/**
	 * Consistent with equals, so CBs work as keys or members of hash-based collections.
	 */
	public int hashCode() {
		return CBLoc.hashCode();
	}

	public void changestate(Boolean on) {
		this.changestate(on, false);
	}

	public void changestate(Boolean on, Boolean force) {
		// Unless forced, a request for the state already held does nothing, so repeated events
		// cause no rewrites.
		if (On == on && !force) {
			return;
		}

		Iterator<Map.Entry<Location, ChBlock>> it = ChBlocks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Location, ChBlock> pairs = it.next();
			Block tbc = Bukkit.getServer()
					.getWorld(pairs.getKey().getWorld().getName())
					.getBlockAt(pairs.getKey());
			if (on) {
				tbc.setType(CBfunc.getValidMaterial(pairs.getValue().offBlock));
				// Data errors are swallowed, so one bad state does not stop the remaining blocks
				// from being set.
				try {
					tbc.setData(pairs.getValue().offBlock.getData().getData());
				} catch (Exception e) {
				}
				continue;
			} else {
				tbc.setType(CBfunc.getValidMaterial(pairs.getValue().onBlock));
				try {
					tbc.setData(pairs.getValue().onBlock.getData().getData());
				} catch (Exception e) {
				}
				continue;
			}
		}
			if (on)
				CBLoc.getBlock().setTypeId(NewCB.oncb);
			else
				CBLoc.getBlock().setTypeId(NewCB.offcb);
		On = on;
	}

	public String savestring() {
		StringBuilder ret = new StringBuilder();
		Iterator<Map.Entry<Location, ChBlock>> it = ChBlocks.entrySet().iterator();
		Byte rawon, rawoff;
		while (it.hasNext()) {
			Map.Entry<Location, ChBlock> pairs = it.next();
			// Offsets are relative to CBLoc: a change block at CB plus (1,2,0) with on id 1 data 0
			// and off id 0 data 0 becomes "1,2,0:1:0:0:0;".
			Location relChBLoc = pairs.getKey().clone().subtract(CBLoc);
			BlockState onblock = pairs.getValue().onBlock;
			BlockState offblock = pairs.getValue().offBlock;
			if (onblock.getType().getMaxDurability() == -1)
				rawon = 0;
			else rawon = onblock.getRawData();
			
			if (offblock.getType().getMaxDurability() == -1)
				rawoff = 0;
			else rawoff = offblock.getRawData();
			
			try {rawoff = offblock.getRawData();}
			catch (Exception e) {rawoff = 0;}
			
			ret.append(
						relChBLoc.getBlockX() + "," + relChBLoc.getBlockY() + ","
						+ relChBLoc.getBlockZ() + ":" + onblock.getTypeId()
						+ ":" + rawon + ":" + offblock.getTypeId()
						+ ":" + rawoff + ";");
		}
		return ret.toString();
	}

	/**
	 * Any entry without exactly five colon-separated fields aborts the whole load with null. Each
	 * state starts from the current world block and then takes the stored id and data.
	 */
	public static CB loadstring(Location loc, String chbdata) {
		String[] data = chbdata.split(";");
		debug.msg("Data.length = " + data.length);
		
		if (data.length < 1) {
			debug.msg("CB data invalid!");
			return null;
		}
			// GET CHANGEBLOCKS LOCATION FROM STRING TO OBJECT AND PUT IN MAP
			else {
			CB cb = new CB(loc);
			int i = 0;
			while (i < data.length) {
				String[] blockdata = data[i].split(":");
				
				if(blockdata.length != 5) {
					// [0] = location, [1] = id on, [2] = data on, 
					// [3] = id off [4] = data off
					debug.msg("blockdata length not valid(5): " + blockdata.length);
					return null;
				}
				
				Location ChBLoc = loc.clone().add(
						getLoc(loc.getWorld().getName(), blockdata[0]));
				BlockState on = ChBLoc.getBlock().getState();
				BlockState off = ChBLoc.getBlock().getState();
				on.setTypeId(Integer.valueOf(blockdata[1]));
				on.setData(new MaterialData(Integer.valueOf(blockdata[1]), Byte.valueOf(blockdata[2])));
				
				off.setTypeId(Integer.valueOf(blockdata[3]));
				off.setData(new MaterialData(Integer.valueOf(blockdata[3]), Byte.valueOf(blockdata[4])));
				
				cb.addchb(ChBLoc, on, off);
				i++;
			}
			return cb;
		}
	}

	/**
	 * Resolves an "x,y,z" string to that block's location in the named world; loadstring adds it
	 * to the CB location as an offset.
	 */
	@SuppressWarnings("deprecation")
	public static Location getLoc(String world, String vector) {
		String[] vec = vector.split(",");
		return Bukkit
				.getServer()
				.getWorld(world)
				.getBlockAt(Integer.valueOf(vec[0]), Integer.valueOf(vec[1]),
						Integer.valueOf(vec[2])).getLocation();
	}
}
