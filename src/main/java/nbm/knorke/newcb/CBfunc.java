/*
 * Static helpers that drop block states or item stacks as items, and that read a state's material
 * and data with fallbacks for missing values.
 */
package nbm.knorke.newcb;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

public class CBfunc {
	
	@SuppressWarnings("deprecation")
	public static void DropItem(BlockState blockstate, Block whereblock) {
		// Air (id 0) drops nothing; if a stack using the raw data as damage throws, a plain stack
		// is dropped instead.
		if (blockstate.getTypeId() != 0)
			try {
				whereblock.getWorld().dropItem(whereblock.getLocation(), new ItemStack(blockstate.getType(), 1, blockstate.getRawData()));
			} catch (Exception e) {
				whereblock.getWorld().dropItem(whereblock.getLocation(), new ItemStack(blockstate.getType(), 1));
			}
	}
	
	public static void DropItem(ItemStack item, Block whereblock) {
		if (item.getTypeId() != 0)
			whereblock.getWorld().dropItem(whereblock.getLocation(), item);
	}
	
	public static Material getValidMaterial(BlockState blockstate) {
		if(blockstate.getType() == null)
			return Material.AIR;
		else return blockstate.getType();
	}
	
	public static byte getValidData(BlockState blockstate) {
		if(blockstate.getData() == null)
			return 0;
		else return blockstate.getRawData();
	}
}
