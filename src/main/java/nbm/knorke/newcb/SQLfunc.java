/*
 * Builds SQL strings for a world's CB_ table and runs them on the shared NewCB.sqlite connection.
 * Rows are keyed by chunk and block coordinates, and the data column holds the CB's savestring.
 */
package nbm.knorke.newcb;

import java.sql.ResultSet;

import org.bukkit.block.Block;

public class SQLfunc
{
	public static ResultSet InsertInto(Block clbl,CB cb)
	{
		// Double quotes inside the data string are doubled so the value stays within its quoted
		// literal.
		return NewCB.sqlite.query("INSERT INTO \"CB_"+clbl.getWorld().getName()+"\" VALUES (\""+clbl.getChunk().getX()+"\",\""+clbl.getChunk().getZ()+"\",\""+clbl.getX()+"\",\""+clbl.getY()+"\",\""+clbl.getZ()+"\",\""+cb.savestring().replace("\"", "\"\"")+"\");");
	}
	
	public static ResultSet UpdateWhere(Block clbl,CB cb)
	{
		return NewCB.sqlite.query("UPDATE \"CB_"+clbl.getWorld().getName()+"\" SET data = \""+cb.savestring().replace("\"", "\"\"")+"\" WHERE chunk_x = "+clbl.getChunk().getX()+" AND chunk_z = "+clbl.getChunk().getZ()+" AND  block_x = "+clbl.getX()+" AND block_y = "+clbl.getY()+" AND block_z = "+clbl.getZ()+";");	
	}
	
	public static ResultSet Delete(Block block)
	{
		return NewCB.sqlite.query("DELETE FROM \"CB_"+block.getWorld().getName()+"\" WHERE chunk_x = "+block.getChunk().getX()+" AND chunk_z = "+block.getChunk().getZ()+" AND  block_x = "+block.getX()+" AND block_y = "+block.getY()+" AND block_z = "+block.getZ()+";");
	}
	
	public static ResultSet SelectFrom(Block clbl)
	{
		// This filters on block coordinates only; the chunk follows from them, so it finds the
		// same row.
		return NewCB.sqlite.query("SELECT * FROM \"CB_"+clbl.getWorld().getName()+"\" WHERE block_x = "+clbl.getX()+" and block_y = "+clbl.getY()+" and block_z = "+clbl.getZ()+";");
	}
}
