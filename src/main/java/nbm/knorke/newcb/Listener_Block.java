/*
 * Applies redstone changes and block breaks to the CBs in NewCB.CBList. A redstone change on the
 * block directly above a CB toggles it, debounced through the CB's laststatechange. Breaking a
 * block removes a change block from the CB the player is editing. If the broken block is itself a
 * CB, the CB and all its change blocks are dismantled.
 */
package nbm.knorke.newcb;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.inventory.ItemStack;

public class Listener_Block implements Listener {
	private NewCB plugin;

	public Listener_Block(NewCB plugin) {
		this.plugin = plugin;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@EventHandler
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		final Block relblock = event.getBlock().getRelative(BlockFace.DOWN);
		long timenow = System.currentTimeMillis();

		if (NewCB.CBList.containsKey(relblock.getLocation())) {
			CB cb = NewCB.CBList.get(relblock.getLocation());

			// Events within 10 ms of the last accepted one are ignored.
			if ((cb.laststatechange + 10) <= timenow) {
				cb.laststatechange = timenow;
				// A rise from zero current turns an off CB on; a change from nonzero current turns
				// an on CB off.
				if ((!cb.On) && (event.getOldCurrent() == 0))
					cb.changestate(true);
				else if ((cb.On) && (event.getOldCurrent() != 0))
					cb.changestate(false);
					debug.msg(ChatColor.GREEN + "CB toggled to " + cb.On);
			}
		}
	}

	@EventHandler
	public void onBlockBreak(final BlockBreakEvent event) {
		Player player = event.getPlayer();
		final Block block = event.getBlock();
		if (NewCB.editingplayers.containsKey(player)) {
			// If the broken block is not in the edited CB, removechb returns null, and the
			// resulting exception is caught to log a message.
			try {
				ChBlock ret = NewCB.editingplayers.get(player).removechb(
						block.getLocation());

				if (!block.getState().equals(ret.onBlock)) {
					CBfunc.DropItem(ret.onBlock, block);
				}

				if (!block.getState().equals(ret.offBlock)) {
					CBfunc.DropItem(ret.offBlock, block);
				}
			} catch (Exception e) {
				debug.msg("Block does not belong to the CB you are editing");
			}
		}

		if (NewCB.CBList.containsKey(block.getLocation())) {
			CB cb = NewCB.CBList.get(block.getLocation());
			Iterator<Map.Entry<Location, ChBlock>> it = cb.ChBlocks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Location, ChBlock> pair = it.next();
				ChBlock ret = pair.getValue();
				// Each change block is set to air, and both of its stored states drop at the
				// breaking player's feet.
				pair.getKey().getBlock().setTypeId(0);
				CBfunc.DropItem(ret.onBlock, event.getPlayer().getLocation().getBlock());
				CBfunc.DropItem(ret.offBlock, event.getPlayer().getLocation().getBlock());
			}

			block.setType(Material.AIR);
			CBfunc.DropItem(new ItemStack(NewCB.offcb, 1), block);
			NewCB.CBList.remove(block.getLocation());
			SQLfunc.Delete(block);
			debug.msg("CB removed from list: " + NewCB.CBList.size()
					+ " CB's left");
			return;
		}
	}
}
