/*
 * Runs the stick-driven workflow for editing ControllerBlocks and keeps it in step with the
 * database. A click with a stick on an off-type block starts an edit: placeCB moves the CB out of
 * NewCB.CBList into NewCB.editingplayers and turns the block into the edit type. Right-clicks then
 * add changing blocks through placeChB. A click on the same edit block runs finishCB, which writes
 * the CB through SQLfunc and puts it back into CBList. Quitting or being kicked runs resetcb,
 * which drops the unsaved edit and restores the last stored version.
 */
package nbm.knorke.newcb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Listener_Player implements Listener
{
	private NewCB plugin;
	
	public Listener_Player(NewCB instance)
	{
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		
	}
	
    /**
     * Without this, a player who leaves mid-edit would stay in editingplayers and their block
     * would keep the edit type.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
	    resetcb(player);
	}

    /**
     * A kick needs the same cleanup as a normal quit.
     */
    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) 
    {
    	Player player = event.getPlayer();
    	resetcb(player);
    }
    
    /**
     * Does nothing unless the player is editing. The block goes back to the off type, and the CB
     * is rebuilt from the stored data string in column 6. Changes made since the last finish are
     * lost.
     */
    public void resetcb (Player player)
    {
    	if (NewCB.editingplayers.containsKey(player))
    	{
    		// The type is reset while the entry is still mapped, because the next line removes it.
    		NewCB.editingplayers.get(player).CBLoc.getBlock().setTypeId(NewCB.offcb);
    		//a CB that was saved before is active again as saved
    		Block clbl = NewCB.editingplayers.remove(player).CBLoc.getBlock();
    		// SelectFrom matches on x, y and z in this world's table. A CB that was never finished
    		// has no row, so nothing goes back into CBList and the off block is left without a CB.
    		ResultSet res = SQLfunc.SelectFrom(clbl);
    		try {
    			if (res.next())
    			{
    				NewCB.CBList.put(clbl.getLocation(), CB.loadstring(clbl.getLocation(), res.getString(6)));
    				// This is the same call finishCB makes after it registers a CB.
    				NewCB.CBList.get(clbl.getLocation()).changestate(false, true);
    			}
    		} catch (SQLException e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
    @EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) 
    {
    	Player player = event.getPlayer();
    	// Only clicks made with a stick in hand are handled. Any other interaction passes through
    	// untouched.
    	if (player.getItemInHand().getType().name() != "STICK")
    	{
    		return;
    	}
    	
    	// permplugin is set once by setuppermissions. When it holds neither "pex" nor "bukkit",
    	// both checks are skipped.
    	if (NewCB.permplugin == "pex" && !NewCB.permissionmanager.has(player, NewCB.permission))
    		return;
    	
    	if (NewCB.permplugin == "bukkit" && !player.hasPermission(NewCB.permission))
    	{
    		return;
    	}
    	     	
    	if (event.getClickedBlock() == null)
    		return;
    	
    	Block clbl = event.getClickedBlock(); 
    	int id = clbl.getTypeId();

    	// The face the player clicked must border an empty block, because placeChB puts new
    	// changing blocks there. This check applies to every case below, including starting and
    	// finishing an edit.
    	if (!event.getClickedBlock().getRelative(event.getBlockFace()).isEmpty())
    	{
    		return;
    	}
    	
    	// Both left and right clicks can start or finish a CB. Only a right click adds changing
    	// blocks.
    	if (!(event.getAction() == Action.LEFT_CLICK_BLOCK) && !(event.getAction() == Action.RIGHT_CLICK_BLOCK))
    	{
    		return;
    	}
    	/////placing new CB function
    	if (id == NewCB.offcb && !NewCB.editingplayers.containsKey(player))
    	{
    		// The cases are tested in order on the block type and on whether this player is
    		// already editing. Each one returns, so at most one action runs per click.
    		placeCB(player,clbl);
    		return;
		}
    	/////finishing CB function   
		if (id == NewCB.editcb && NewCB.editingplayers.containsKey(player))
		{
			finishCB(player,clbl);
			return;
		}
    	/////player clicks on unfinished cb without editing one
    	if (id == NewCB.editcb && !NewCB.editingplayers.containsKey(player))
    	{
    		// An edit-type block with no edit of this player's is either being edited by someone
    		// else or is a plain block of that type.
    		clickingwhilenotediting(player,clbl);
    		return;
    	}
    	///player starts a second CB
		if (id == NewCB.offcb && NewCB.editingplayers.containsKey(player))
		{
			player.sendMessage("You are already editing a ControllerBlock at " + NewCB.editingplayers.get(player).CBLoc.getBlockX() + "," + NewCB.editingplayers.get(player).CBLoc.getBlockY() + "," + NewCB.editingplayers.get(player).CBLoc.getBlockZ() + ".");
			return;
		}
		/////placing new ChBlocks
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && NewCB.editingplayers.containsKey(player))
		{
			// This is reached only when the clicked block is neither the off type nor the edit
			// type. A left click on such a block while editing does nothing.
			placeChB(event,player,clbl);
			return;
    	}
	}

	private void clickingwhilenotediting(Player player, Block clbl) 
	{
		// A fresh CB for this location is compared against the CBs being edited, through CB's
		// equals.
		if (NewCB.editingplayers.containsValue(new CB(clbl.getLocation())))
		{
			player.sendMessage("This Block is being edited by someone else");
		}
		else 
		{
			player.sendMessage("This block contains no CB");
		}	

		
	}

	/**
	 * The caller has already checked that the player is editing, so get(player) is non-null.
	 */
	private void finishCB(Player player, Block clbl) 
	{
		////check if player is editing this cb
		if (!NewCB.editingplayers.get(player).CBLoc.equals(clbl.getLocation()))
		{
			player.sendMessage("You can only finish your own CB");
			return;
		}
		////change block again
		clbl.setTypeId(NewCB.offcb);
		player.sendMessage("Finished placing ChangingBlocks");
		CB cb = NewCB.editingplayers.get(player);
		NewCB.editingplayers.remove(player);
		debug.msg(cb.ChBlocks.size());
		//Insert into Database
		if (cb.ChBlocks.size() == 0)
		{
			// The row is deleted and the CB is not re-added to CBList, so the block becomes a
			// plain off-type block.
			player.sendMessage("No ChangingBlocks are left, removing CB from database");
			SQLfunc.Delete(clbl);
		}
		else
		{
		
		
		ResultSet res = SQLfunc.SelectFrom(clbl);
		try {
				// An existing row means this position was stored before, so it is updated. The
				// primary key on the coordinates would reject a second insert.
				if (!res.next())
				{
					SQLfunc.InsertInto(clbl,cb);
				}
				else 
				{
					SQLfunc.UpdateWhere(clbl,cb);
				}
		} catch (SQLException e) 
		{
			e.printStackTrace();
			debug.msg("Listener_Player: finish cb code");
		}
		
		// The CB object taken from the editing map is registered as it is, not reloaded from the
		// database.
		NewCB.CBList.put(clbl.getLocation(), cb);
		NewCB.CBList.get(clbl.getLocation()).changestate(false, true);
		}
	}


	/**
	 * This starts an edit on an off-type block, either reopening a stored CB or creating an empty
	 * one. Setting the edit type at the end is what routes later clicks on this block to finishCB.
	 */
	private void placeCB(Player player, Block clbl) 
	{
		if (NewCB.CBList.containsKey(clbl.getLocation()))
		{
			//get old CB, and edit
			CB cb = NewCB.CBList.get(clbl.getLocation());
			
			NewCB.editingplayers.put(player,cb);
			
			// While it is being edited, the CB lives only in editingplayers; finishCB or resetcb
			// puts it back.
			NewCB.CBList.remove(clbl.getLocation());
			for (Iterator<Map.Entry<Location, ChBlock>> it = cb.ChBlocks.entrySet().iterator(); it.hasNext();)
			{
		        Map.Entry<Location, ChBlock> child = it.next();
		        // Each changing-block position is shown in the marker type, so the player can see
		        // what belongs to this CB.
		        child.getKey().getBlock().setTypeId(NewCB.editchb);
		    }
			player.sendMessage("Editing already existant ControllerBlock");
		}
		else
		{
		NewCB.editingplayers.put(player,new CB(clbl.getLocation()));
		player.sendMessage("Creating new ControllerBlock");
		}

		

		clbl.setTypeId(NewCB.editcb); 	  	
	}

	/**
	 * Adds one changing block at the empty position in front of the clicked face. The on state is
	 * built from the item in slot sloton and the off state from slot slotoff.
	 */
	private void placeChB(PlayerInteractEvent event, Player player, Block clbl) 
	{
		Block faceblock = clbl.getRelative(event.getBlockFace());
		
		Inventory Inv = player.getInventory();
		
		ItemStack itemOn = Inv.getItem(NewCB.sloton);
		ItemStack itemOff = Inv.getItem(NewCB.slotoff);
		// An empty slot counts as a zero-sized stack of air, so one filled slot is enough, and the
		// other state gets type AIR.
		if (itemOn == null)
			itemOn = new ItemStack(Material.AIR, 0);
		if (itemOff == null)
			itemOff = new ItemStack(Material.AIR, 0);
		if (itemOn.getAmount() == 0 && itemOff.getAmount() == 0)
		{
			// The message counts slots from one: the default indices 7 and 8 are the eighth and
			// ninth slots.
			player.sendMessage("You have no items in slot 8 or 9 to build your ChangingBlocks");
			return;
		}
		
		boolean nodataon = false;
		boolean nodataoff = false;
		
		if (itemOn.getData() == null)
		{
			nodataon = true;
		}
		if (itemOff.getData() == null)
		{
			nodataoff = true;
		}
		
		////check if id in inv is id (like redstone wire etc)
		boolean notypeon = false;
		boolean notypeoff = false;
		if (itemOn.getType() == null)
		{
			notypeon = true;
		}
		if (itemOff.getType() == null)
		{
			notypeoff = true;
		}
		
		// Two separate snapshots are needed so the on and off states can differ. Setting a type on
		// a BlockState changes only the snapshot, not the world.
		BlockState onBlock = faceblock.getState();
		BlockState offBlock = faceblock.getState();
		
		if (!notypeon)
		{
		onBlock.setType(itemOn.getType());
		}
		else
		{
			onBlock.setTypeId(0);
		}
		if (!nodataon)
			onBlock.setData(itemOn.getData());
		if (!notypeoff)
		{
		offBlock.setType(itemOff.getType());
		}
		else
		{
			offBlock.setTypeId(0);
		}
		if (!nodataoff)
			offBlock.setData(itemOff.getData());
		
		// The entry exists because onPlayerInteract checked containsKey before calling.
		NewCB.editingplayers.get(player).addchb(faceblock.getLocation(), onBlock, offBlock);
		faceblock.setTypeId(NewCB.editchb);


		// In creative mode nothing is used up; otherwise one item is taken from each slot.
		if (player.getGameMode() != GameMode.CREATIVE)
		{
			if (itemOn.getAmount() > 1)
			{
				itemOn.setAmount(itemOn.getAmount()-1);
			}
			else
			{
				// A stack holding its last item is removed rather than set to zero.
				Inv.remove(itemOn);
			}
			if (itemOff.getAmount() > 1)
			{
				itemOff.setAmount(itemOff.getAmount()-1);
			}
			else
			{
				Inv.remove(itemOff);
			}
			// Sends the changed stack amounts to the client.
			player.updateInventory();	
		}
	}
	


}
