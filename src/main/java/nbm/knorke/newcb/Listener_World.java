/*
 * Listens for chunk load and unload events. Both handlers have empty bodies, so chunk changes
 * touch no plugin state.
 */
package nbm.knorke.newcb;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class Listener_World implements Listener
{
	private NewCB plugin;
	
	public Listener_World(NewCB instance)
	{
		plugin = instance;
	}
	
	@EventHandler
    public void onChunkLoad (ChunkLoadEvent event)
    {
    }

	@EventHandler
    public void onChunkUnload (ChunkUnloadEvent event)
    {
    }
}
