/*
 * Sends light-purple debug text to one player found by a fixed name, only while state is true or
 * when forced. toggle flips state and always announces the change. Any failure is swallowed, for
 * example when that player is offline.
 */
package nbm.knorke.newcb;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/* 
 * This is a class to send debug messages 
 */

public class debug {

	static Boolean state;
	static Player player;
	
	public static void toggle()
	{
		if(!state)
		{
			state = true;
			msg ( ChatColor.GREEN+"Debugging enabled!",true);			
		}
		else if (state)
		{
			state = false;
			msg ( ChatColor.GREEN+"Debugging disabled!",true);			
		}
	}
	
	public static void msg (String message, Boolean force)
	{
		if (!state && !force)
			return;
		try
		{
			player = Bukkit.getServer().getPlayer("DebugUser");
			player.sendMessage(ChatColor.LIGHT_PURPLE+message);
		}
		catch (Exception e)
		{
		}
	}
	
	public static void msg (String message)
	{
		msg (message,false);
	}
	public static void msg (int message)
	{
		msg (String.valueOf(message));
	}
	
}
