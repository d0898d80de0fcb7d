// Stand-in for the Minecraft server (not rebuilt): one in-memory world, its players, the plug-ins named by
// plugin.yml, and the console of shared/design.md read from standard input. Start: mvn -q compile exec:java
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PrintStream out;
	private final World world;
	private final PluginManager pluginManager;
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.println(message.replaceAll("\u00a7.", ""));
		}

		public boolean hasPermission(String node) {
			return true;
		}
	};

	/** Starts the server in the folder: loads and enables every plug-in whose plugin.yml is on the classpath. */
	public Server(File folder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		world = new World("world", out);
		pluginManager = new PluginManager(new File(folder, "plugins"));
		Enumeration<URL> ymls = Server.class.getClassLoader().getResources("plugin.yml");
		while (ymls.hasMoreElements()) {
			URL yml = ymls.nextElement();
			PluginDescriptionFile description = new PluginDescriptionFile(yml.openStream());
			String main = description.getMain();
			JavaPlugin plugin = (JavaPlugin) loader(new URL(yml, "."), main.substring(0, main.lastIndexOf('.') + 1))
					.loadClass(main).newInstance();
			plugin.initialize(description, new File(folder, "plugins/" + description.getName()));
			for (String command : description.getCommands().keySet())
				commands.put(command, plugin);
			out.println("Enabling " + description.getFullName());
			plugin.onEnable();
			plugins.add(plugin);
		}
	}

	/** Loads the plug-in's own package afresh, as a real server gives each plug-in a class loader of its own. */
	private static ClassLoader loader(URL root, final String pkg) {
		return new URLClassLoader(new URL[] { root }, Server.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					if (c == null && name.startsWith(pkg))
						c = findClass(name);
					return c != null ? c : super.loadClass(name, resolve);
				}
			}
		};
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "server"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.run(line))
			;
		server.stop();
	}

	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	/**
	 * Only an exact, case-sensitive name matches in this stub, whereas Bukkit's getPlayer(String)
	 * also matches an online name by prefix, ignoring case.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Carries out one console line; false for stop. */
	public boolean run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w[0].isEmpty() || w[0].startsWith("#"))
				return true;
			if (w[0].equals("stop"))
				return false;
			if (w[0].startsWith("/"))
				command(console, w, 0);
			else if (w[0].equals("set")) {
				ItemStack item = item(w[4], 1);
				Block b = block(w, 1);
				b.setType(item.getType());
				b.setData(item.getData().getData());
			} else if (w[0].equals("look")) {
				Block b = block(w, 1);
				Material type = Material.getMaterial(b.getTypeId());
				out.println(b.getX() + "," + b.getY() + "," + b.getZ() + " " + (type != null ? type : b.getTypeId() + "") + ":" + b.getData());
			} else if (w[0].equals("power"))
				pluginManager.callEvent(new BlockRedstoneEvent(block(w, 1), Integer.parseInt(w[4]), Integer.parseInt(w[5])));
			else if (w[0].equals("op") || w[0].equals("deop"))
				player(w[1]).setOp(w[0].equals("op"));
			else
				player(w[0], w);
		} catch (RuntimeException e) {
			out.println("Cannot do: " + line + " (" + e + ")");
		}
		return true;
	}

	private void player(String name, String[] w) {
		Player p = player(name);
		String what = w[1];
		if (what.startsWith("/"))
			command(p, w, 1);
		else if (what.equals("hold"))
			p.setItemInHand(item(w[2], 1));
		else if (what.equals("slot"))
			p.getInventory().setItem(Integer.parseInt(w[2]), item(w[3], Integer.parseInt(w[4])));
		else if (what.equals("creative") || what.equals("survival"))
			p.setGameMode(GameMode.valueOf(what.toUpperCase()));
		else if (what.equals("left") || what.equals("right"))
			pluginManager.callEvent(new PlayerInteractEvent(p, what.equals("left") ? Action.LEFT_CLICK_BLOCK
					: Action.RIGHT_CLICK_BLOCK, block(w, 2), BlockFace.valueOf(w[5])));
		else if (what.equals("break")) {
			// The block becomes AIR even if a listener would cancel, and the stub drops nothing
			// for it. In Bukkit a cancelled BlockBreakEvent leaves the block in place, and a
			// broken block drops its items.
			pluginManager.callEvent(new BlockBreakEvent(block(w, 2), p));
			block(w, 2).setTypeId(0);
		} else if (what.equals("quit") || what.equals("kick")) {
			// A kick fires only PlayerKickEvent here, whereas in Bukkit a kicked player's
			// disconnect also fires PlayerQuitEvent.
			pluginManager.callEvent(what.equals("quit") ? new PlayerQuitEvent(p) : new PlayerKickEvent(p));
			players.remove(name);
		} else if (!what.equals("join"))
			throw new IllegalArgumentException(what);
	}

	/** The online player of that name; one who is not online joins first. */
	private Player player(String name) {
		Player p = players.get(name);
		if (p == null) {
			players.put(name, p = new Player(name, new Location(world, 0, 70, 0), out));
			pluginManager.callEvent(new PlayerJoinEvent(p));
		}
		return p;
	}

	private Block block(String[] w, int i) {
		return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
	}

	/** MATERIAL[:DATA] */
	private static ItemStack item(String spec, int amount) {
		String[] s = spec.split(":");
		return new ItemStack(Material.valueOf(s[0]), amount, s.length > 1 ? Short.parseShort(s[1]) : 0);
	}

	/** Runs the command at w[i] for the sender; the usage line from plugin.yml when onCommand returns false. */
	private void command(CommandSender sender, String[] w, int i) {
		String label = w[i].substring(1).toLowerCase();
		JavaPlugin plugin = commands.get(label);
		if (plugin == null) {
			sender.sendMessage("Unknown command: " + label);
			return;
		}
		try {
			// The usage text is sent as written, whereas Bukkit replaces <command> with the label
			// first.
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(w, i + 1, w.length)))
				sender.sendMessage(String.valueOf(plugin.getDescription().getCommands().get(label).get("usage")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Disables the plug-ins. */
	public void stop() {
		for (JavaPlugin plugin : plugins)
			try {
				plugin.onDisable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		plugins.clear();
	}
}
