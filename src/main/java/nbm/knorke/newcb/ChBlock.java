/*
 * Holds the two block states a change block toggles between.
 */
package nbm.knorke.newcb;

import org.bukkit.block.BlockState;

class ChBlock {
	// Changeblock -class

	BlockState onBlock, offBlock;

	public ChBlock(BlockState on, BlockState off) {
		onBlock = on;
		offBlock = off;
	}
}
