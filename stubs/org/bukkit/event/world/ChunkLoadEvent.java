// Stand-in for the Bukkit API: only what NewCB and the stand-in server use.
// The in-memory world has no chunks to load, so the stand-in server never fires it.
package org.bukkit.event.world;

public class ChunkLoadEvent {
}
