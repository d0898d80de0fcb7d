/*
 * Main plugin class. On enable it reads config into static fields, opens the SQLite database in
 * the plugin folder, and registers the listeners. It then chooses a permission backend and loads
 * every stored CB of each world into CBList. The listeners and SQLfunc read the static maps, block
 * type ids, slots and database directly. It also serves the cbreload, cbdebug, cbsave and cbload
 * commands. On disable it reverts edits in progress and closes the database.
 */
package nbm.knorke.newcb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.SQLite;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class NewCB extends JavaPlugin 
{
	static Logger log;
	private PluginDescriptionFile description;
	private String prefix;
	private Listener_Block listenerBlock;
	private Listener_Player listenerPlayer; 
	private Listener_World listenerWorld;
	private FileConfiguration config;
	boolean saving; //if saving is enabled, or not
	boolean usepex;
	boolean usebukkitperms;
	
	/**
	 * Block type ids from config: the off, on and edit types for ControllerBlocks, and the marker
	 * type for changing blocks under edit.
	 */
	static int offcb;
	static int editcb;
	static int oncb;
	static int editchb;
	/**
	 * Zero-based inventory indices that placeChB reads the on and off items from.
	 */
	static int sloton;
	static int slotoff;
	
	/**
	 * Holds "pex" or "bukkit" as set by setuppermissions. It stays null when neither backend is
	 * chosen.
	 */
	static String permplugin;
	static String permission = "nbm.knorke.newcb";
	public static PermissionManager permissionmanager;	

	/**
	 * Maps each player to the CB they are editing. A CB is in this map or in CBList, not both,
	 * while the edit lasts.
	 */
	static Map <Player,CB> editingplayers = new HashMap<Player,CB>();
	/**
	 * Keys come from Block.getLocation or Vector.toLocation, both of which use whole coordinates
	 * and zero yaw and pitch, so they compare equal for the same block.
	 */
	static Map <Location,CB> CBList = new HashMap<Location,CB>();
	
	public static SQLite sqlite;
	
	public void onEnable()
	{
		// Must run first so that usepex and usebukkitperms are set before setuppermissions.
		loadconfig();
		// Gives debug.state its starting value before anything logs through debug.
		debug.state = false;
	    log = Logger.getLogger("Minecraft");
	    description = getDescription();
	    prefix = "[" + description.getName() + "] ";
	    sqlite = new SQLite(log, "[newCB]", "newCBdata", getDataFolder().getAbsolutePath());
	    try {
	      sqlite.open();
	    } catch (Exception e) {
	      log.info(ChatColor.RED + "Could not open database connection.");
	      e.printStackTrace();
	    }
	    initevents();
	    setuppermissions();
	    loaddata();
	}

	/**
	 * Each world has its own table, CB_ followed by the world name, which is created when missing.
	 * Otherwise every row becomes a CB, built from block coordinates in columns 3 to 5 and the
	 * data string in column 6; the chunk columns are only printed.
	 */
	private void loaddata() 
	{
		List<World> worlds = Bukkit.getServer().getWorlds();
		
		for (World world:worlds)
		{
			if (!sqlite.checkTable("CB_"+world.getName()))
			{
				sqlite.createTable("CREATE TABLE \"CB_"+world.getName()+"\" (\"chunk_x\" INTEGER, \"chunk_z\" INTEGER, \"block_x\" INTEGER, \"block_y\" INTEGER, \"block_z\" INTEGER, \"data\" TEXT check(typeof(\"data\") = 'text') , PRIMARY KEY (\"chunk_x\", \"chunk_z\", \"block_x\", \"block_y\", \"block_z\"))");
			}
			else
			{
				ResultSet result = sqlite.query("SELECT * FROM \"CB_"+world.getName()+"\"");
				try {
					while(result.next())
					{
						debug.msg("Loading data from Chunk "+result.getInt(1)+","+result.getInt(2));
						// The coordinates are joined into an "x,y,z" string, the same form cbload
						// takes.
						Location CBLoc = CB.getLoc(world.getName(),result.getInt(3)+","+result.getInt(4)+","+result.getInt(5));
						String data = result.getString(6);
						CB cb = CB.loadstring(CBLoc, data);
						CBList.put(cb.CBLoc, cb);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		    
		}
	}

	/**
	 * Edits in progress are not saved or returned to CBList. Their blocks get the off type, and
	 * each editor is told.
	 */
	public void onDisable()
	{
		for (Iterator<Map.Entry<Player, CB>> it = editingplayers.entrySet().iterator(); it.hasNext();) 
		{
	        Map.Entry<Player, CB> pairs = it.next();
	        pairs.getKey().sendMessage("Due to a server-reload, your current changes on "+pairs.getValue().CBLoc.toVector().toString()+" are lost");
	        pairs.getValue().CBLoc.getBlock().setTypeId(offcb);
	    }
	    
		sqlite.close();
	    log("disabled " + description.getFullName());
	}
	
	/**
	 * Permission is resolved as in onPlayerInteract. Without it, every command returns false, and
	 * Bukkit then shows the command's usage.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label,String[] args)
	{
		boolean hasperm = false;
        // The PermissionsEx manager is only asked about players, so the console is checked with
        // its own hasPermission.
        if (permplugin == "pex" && (sender instanceof Player ? permissionmanager.has((Player) sender, permission) : sender.hasPermission(permission)))
        	hasperm = true;
        if (permplugin == "bukkit" && sender.hasPermission(permission))
        	hasperm = true;
		if (hasperm && command.getName().equalsIgnoreCase("cbreload"))
		{
			// Config values are reread, but setuppermissions is not rerun, so the permission
			// backend keeps its earlier choice.
			this.reloadConfig();
			this.loadconfig();
			return true;
		}
		if (hasperm && command.getName().equalsIgnoreCase("cbdebug"))
		{
			debug.toggle();
			return true;
		}
		if (hasperm && sender instanceof Player && command.getName().equalsIgnoreCase("cbsave"))
		{
			if (args.length == 1)
			{
				sender.sendMessage("Trying to save CB to String");
				String[] arg2split = args[0].split(",");
				// For example, "10,64,-3" gives block 10,64,-3 in the sender's world, which
				// matches that CB's key in CBList.
				Vector vec = new Vector(Integer.valueOf(arg2split[0]),Integer.valueOf(arg2split[1]),Integer.valueOf(arg2split[2]));
				Player player = (Player) sender;
				Location loc = vec.toLocation(player.getWorld());
				if (NewCB.CBList.containsKey(loc))
				{
					// Prints the data string that cbload accepts.
					sender.sendMessage(CBList.get(loc).savestring());
				}
				else
				{
					sender.sendMessage("CB could not be found, please check the Target (x,y,z)");
				}
			}
			else
			{
				sender.sendMessage("Usage: /cbsave 0,0,0");
			}
			return true;
		}
		if (hasperm && sender instanceof Player && command.getName().equalsIgnoreCase("cbload"))
		{
			// The first argument is the coordinates and the second is the data string. The CB goes
			// only into CBList, not the database; it is stored once someone edits and finishes it.
			if (args.length == 2)
			{
				Player player = (Player) sender;
				if (editingplayers.containsKey(player))
				{
					sender.sendMessage("Finish editing CB at " + editingplayers.get(player).CBLoc.getBlockX() + "," + editingplayers.get(player).CBLoc.getBlockY() + "," + editingplayers.get(player).CBLoc.getBlockZ() + " first.");
					return true;
				}
				Location loc = CB.getLoc(player.getWorld().getName(), args[0]);
				if (CBList.containsKey(loc))
				{
					sender.sendMessage("There is already a CB for this Location");
					return true;
				}
				sender.sendMessage(ChatColor.AQUA+"Trying to load CB from String:");		
				CB cb = CB.loadstring(loc,args[1]);
				cb.CBLoc = loc;
				CBList.put(loc,cb);
				sender.sendMessage (ChatColor.GREEN+"Load successful!");
				sender.sendMessage(cb.savestring());
				return true;
			}
			else
			{
				sender.sendMessage("Usage: /cbload 0,0,0 <string>");
			}
			return true;
		}
		else
		return false;
	}
	
	public void log(String message)
	{
	    log.info(prefix + message);
	}
	
	public void initevents()
	{
		listenerBlock = new Listener_Block(this);
		listenerPlayer = new Listener_Player(this);
		listenerWorld = new Listener_World(this);		
		getServer().getPluginManager().registerEvents(listenerBlock, this);
		getServer().getPluginManager().registerEvents(listenerPlayer, this);
		getServer().getPluginManager().registerEvents(listenerWorld, this);
	}
	
	public void loadconfig()
	{
		config = getConfig();
		config.options().header("Configuration File for NewCB v" + this.getDescription().getVersion() + ":\n");
		config.addDefault("saving_enabled?",true);
		config.addDefault("permission_plugin_to_use.permissionsex", true);
		config.addDefault("permission_plugin_to_use.bukkitperms", false);
		// The defaults are the numeric ids of these materials.
		config.addDefault("blocks_to_use.off_cb", Material.IRON_BLOCK.getId());
		config.addDefault("blocks_to_use.on_cb", Material.GOLD_BLOCK.getId());
		config.addDefault("blocks_to_use.edited_cb", Material.DIAMOND_BLOCK.getId());
		config.addDefault("blocks_to_use.edited_chb", Material.SNOW_BLOCK.getId());
		config.addDefault("inventory_slots.block_on", 7);
		config.addDefault("inventory_slots.block_off", 8);
		// Copying the defaults and calling saveConfig writes any missing key into the file with
		// its default value.
		config.options().copyDefaults(true);
		
		saving = config.getBoolean("saving_enabled?");
		usepex = config.getBoolean("permission_plugin_to_use.permissionsex");
		usebukkitperms = config.getBoolean("permission_plugin_to_use.bukkitperms");
		offcb = config.getInt("blocks_to_use.off_cb");
		oncb = config.getInt("blocks_to_use.on_cb");
		editcb = config.getInt("blocks_to_use.edited_cb");
		editchb = config.getInt("blocks_to_use.edited_chb");
		sloton = config.getInt("inventory_slots.block_on");
		slotoff = config.getInt("inventory_slots.block_off");
		saveConfig();
	}
	
	/**
	 * Exactly one flag must be true. If both are false, if both are true, or if pex is chosen but
	 * the PermissionsEx plugin is absent, permplugin is left unset.
	 */
	private void setuppermissions() 
	{
		if (usepex && !usebukkitperms)
		{
			if (Bukkit.getServer().getPluginManager().isPluginEnabled("PermissionsEx"))
			{
				NewCB.permissionmanager = PermissionsEx.getPermissionManager();
				debug.msg("Found and connected to PEX");
				permplugin = "pex";
			}
			else
			{
				log.severe("PermissionsEx not found! Please disable it, and enable bukkitperms instead");
			}
		}
		else if (usebukkitperms && !usepex)
		{
			permplugin = "bukkit";
		}
		else if (usepex && usebukkitperms)
		{
			log.severe("You cant enable two permissions plugins at the same time!");
		}
    }
}
