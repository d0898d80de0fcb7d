// Stand-in for PermissionsEx's PermissionManager (not the real plug-in): answers from the player's own permissions.
package ru.tehkode.permissions;

import org.bukkit.entity.Player;

public class PermissionManager {
	public boolean has(Player player, String permission) {
		return player.hasPermission(permission);
	}
}
