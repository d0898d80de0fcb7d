/*
 * Exercises the NewCB plug-in end to end: each test builds a Server over a JUnit temporary folder,
 * feeds it console lines and checks the printed output, the blocks that look reports, the records
 * logged to the "Minecraft" logger and the CB_world rows in the plug-in's SQLite file. start stops
 * any running server before building a new one, so a test can restart over the same folder and see
 * what was saved. run clears the output buffer first, so each check sees only what its own lines
 * printed. makeCB chains START, PLACE and FINISH into one finished controller block at 0,64,0,
 * whose changing blocks the CB constant describes. end stops the server without a null check, so
 * every test has to start one.
 */
package nbm.knorke.newcb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NewCB as the stand-in server loads it from plugin.yml, driven by console lines. */
class NewCBTest {
	/**
	 * Two of each item are given because each changing block placed in survival mode uses one up:
	 * makingACB shows a third placement being refused once both are spent.
	 */
	static final String[] START = { "set 0 64 0 IRON_BLOCK", "set 3 64 0 STONE", "Alice hold STICK", "Alice slot 7 GLASS 2",
			"Alice slot 8 WOOL:14 2", "Alice right 0 64 0 UP" };
	/**
	 * The face offset is added to the clicked block, so UP on 3,64,0 places at 3,65,0 and EAST
	 * places at 4,64,0.
	 */
	static final String[] PLACE = { "Alice right 3 64 0 UP", "Alice right 3 64 0 EAST" };
	static final String FINISH = "Alice right 0 64 0 UP";
	/**
	 * A set, because the order of the ';'-separated parts is not checked. Positions are offsets
	 * from the controller: 3,1,0 from 0,64,0 is 3,65,0. 20:0 and 35:14 are the GLASS and WOOL data
	 * 14 ids, as in Material.
	 */
	static final Set<String> CB = parts("3,1,0:20:0:35:14;4,0,0:20:0:35:14;");
	/**
	 * Creates a CB at 10,64,10 with one changing block at offset 1,0,0, which is 11,64,10.
	 */
	static final String LOAD = "Alice /cbload 10,64,10 1,0,0:20:0:35:14;";

	@TempDir
	File dir;
	Server server;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	StringBuilder log = new StringBuilder();
	/**
	 * Collects every message logged to "Minecraft", so tests can check the enable, disable and
	 * permission messages.
	 */
	Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			log.append(record.getMessage()).append('\n');
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@BeforeEach
	void listen() {
		// Added before each test so that messages from start are caught; end removes it so
		// handlers do not pile up on the JVM-wide logger.
		Logger.getLogger("Minecraft").addHandler(logHandler);
	}

	@AfterEach
	void end() {
		server.stop();
		Logger.getLogger("Minecraft").removeHandler(logHandler);
	}

	void start(String... lines) throws Exception {
		// Stopping the old server first lets a test restart over the same folder, as
		// aCBOutlastsARestart does.
		if (server != null)
			server.stop();
		server = new Server(dir, new PrintStream(out, true));
		run(lines);
	}

	/** Runs the lines and gives what they printed. */
	String run(String... lines) {
		// Only output from these lines is returned; whatever was printed earlier is discarded.
		out.reset();
		for (String line : lines)
			server.run(line);
		return out.toString();
	}

	void says(String expected, String... lines) {
		String said = run(lines);
		assertTrue(said.contains(expected), said);
	}

	/** Each "X,Y,Z MATERIAL:DATA" is what look prints. */
	void blocks(String... looks) {
		for (String look : looks)
			assertEquals(look + "\n", run("look " + look.split(" ")[0].replace(',', ' ')));
	}

	File file(String name) {
		return new File(dir, "plugins/" + name);
	}

	void config(String yml) throws Exception {
		file("NewCB").mkdirs();
		Files.write(file("NewCB/config.yml").toPath(), yml.getBytes());
	}

	/** The rows of CB_world as x,y,z=data. */
	String rows() throws Exception {
		String rows = "";
		// Rows are joined with no separator, so "" means the table is empty, and split("=") is
		// only meaningful when there is a single row.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file("NewCB/newCBdata.db"))) {
			ResultSet r = c.createStatement().executeQuery("SELECT * FROM CB_world");
			while (r.next())
				rows += r.getInt(3) + "," + r.getInt(4) + "," + r.getInt(5) + "=" + r.getString(6);
		}
		return rows;
	}

	static Set<String> parts(String data) {
		// trim drops the trailing newline of a printed line, and split drops the empty piece after
		// the last ';', so "a;b;" gives {a, b}.
		return new HashSet<String>(Arrays.asList(data.trim().split(";")));
	}

	/** The CB of job 1, finished. */
	void makeCB(String... first) throws Exception {
		start(first);
		run(START);
		run(PLACE);
		run(FINISH);
	}

	@Test
	void enablingWritesConfigAndTableAndStopDisables() throws Exception {
		start();
		String config = new String(Files.readAllBytes(file("NewCB/config.yml").toPath()));
		// These are the defaults written on first enable.
		for (String line : "off_cb: 42,on_cb: 41,edited_cb: 57,edited_chb: 80,block_on: 7,block_off: 8".split(","))
			assertTrue(config.contains(line), line);
		assertEquals("", rows());
		server.stop();
		assertTrue(log.toString().contains("disabled NewCB v1.0"));
	}

	@Test
	void makingACB() throws Exception {
		start();
		says("[Alice] Creating new ControllerBlock", START);
		run(PLACE);
		// While editing, the controller shows DIAMOND_BLOCK (edited_cb 57) and each changing block
		// shows SNOW_BLOCK (edited_chb 80).
		blocks("0,64,0 DIAMOND_BLOCK:0", "3,65,0 SNOW_BLOCK:0", "4,64,0 SNOW_BLOCK:0");
		says("You have no items in slot 8 or 9 to build your ChangingBlocks", "Alice right 3 64 0 NORTH");
		// NORTH of 3,64,0 is 3,64,-1, and it stays AIR because no items are left.
		blocks("3,64,-1 AIR:0");
		says("[Alice] Finished placing ChangingBlocks", FINISH);
		// A finished CB is off: the controller is back to IRON_BLOCK (off_cb 42) and the changing
		// blocks show the slot 7 item.
		blocks("0,64,0 IRON_BLOCK:0", "3,65,0 GLASS:0", "4,64,0 GLASS:0");
		String[] row = rows().split("=");
		assertEquals("0,64,0", row[0]);
		assertEquals(CB, parts(row[1]));
	}

	@Test
	void creativeModeUsesNoItems() throws Exception {
		// Creative mode with only one of each item still yields both changing blocks.
		makeCB("Alice creative", "Alice slot 7 GLASS 1", "Alice slot 8 WOOL:14 1");
		assertEquals(CB, parts(rows().split("=")[1]));
	}

	@Test
	void redstoneSwitchesTheCB() throws Exception {
		makeCB();
		// The last two numbers are the old and new current. An old current of 0 switches the CB
		// on, so the controller shows GOLD_BLOCK (on_cb 41) and the changing blocks show the slot
		// 8 item.
		run("power 0 65 0 0 15");
		blocks("0,64,0 GOLD_BLOCK:0", "3,65,0 WOOL:14", "4,64,0 WOOL:14");
		Thread.sleep(20);
		run("power 0 65 0 15 0");
		blocks("0,64,0 IRON_BLOCK:0", "3,65,0 GLASS:0", "4,64,0 GLASS:0");
	}

	@Test
	void editingAgainAndBreakingAChangingBlock() throws Exception {
		makeCB();
		// Clicking a finished CB with the stick puts it back into editing.
		says("[Alice] Editing already existant ControllerBlock", FINISH);
		blocks("0,64,0 DIAMOND_BLOCK:0", "3,65,0 SNOW_BLOCK:0", "4,64,0 SNOW_BLOCK:0");
		// A changing block broken during editing drops both its off item and its on item at its
		// own position.
		assertEquals("drop GLASS:0 x1 at 3,65,0\ndrop WOOL:14 x1 at 3,65,0\n", run("Alice break 3 65 0"));
		run(FINISH);
		// Only the 4,0,0 part is left in the saved data.
		assertEquals("0,64,0=4,0,0:20:0:35:14;", rows());
		blocks("3,65,0 AIR:0", "4,64,0 GLASS:0");
	}

	@Test
	void refusals() throws Exception {
		start(START);
		run("set 5 64 5 IRON_BLOCK", "set 9 64 9 DIAMOND_BLOCK", "Bob hold STICK");
		says("[Alice] You are already editing a ControllerBlock at 0,64,0.", "Alice right 5 64 5 UP");
		// Bob is not editing anything, so he gets this message rather than the one checked at 183.
		says("[Bob] This Block is being edited by someone else", "Bob right 0 64 0 UP");
		says("[Bob] This block contains no CB", "Bob right 9 64 9 UP");
		// Alice was refused at 5,64,5, so Bob can start editing there. His next click at 0,64,0
		// then reaches the own-CB check.
		says("[Bob] You can only finish your own CB", "Bob right 5 64 5 UP", "Bob right 0 64 0 UP");
		// Alice's CB is still being edited.
		blocks("0,64,0 DIAMOND_BLOCK:0");
	}

	@Test
	void breakingACB() throws Exception {
		makeCB();
		String drops = run("Alice break 0 64 0");
		// The item drops land at 0,70,0, where every player stands, and the controller's own drop
		// lands at its position.
		for (String drop : new String[] { "GLASS:0 x1 at 0,70,0", "WOOL:14 x1 at 0,70,0", "IRON_BLOCK:0 x1 at 0,64,0" })
			assertTrue(drops.contains("drop " + drop), drops);
		// Splitting leaves one empty piece before the first "drop ", so a length of 6 means five
		// drops.
		assertEquals(6, drops.split("drop ").length);
		blocks("3,65,0 AIR:0", "4,64,0 AIR:0");
		assertEquals("", rows());
	}

	@Test
	void aCBOutlastsARestart() throws Exception {
		makeCB();
		start();
		// The new server starts with an empty world, but the CB is read back from the database and
		// still switches the blocks.
		blocks("3,65,0 AIR:0");
		run("power 0 65 0 0 15");
		blocks("0,64,0 GOLD_BLOCK:0", "3,65,0 WOOL:14", "4,64,0 WOOL:14");
	}

	@Test
	void leavingWhileEditing() throws Exception {
		// Quitting or being kicked in the middle of an edit restores the controller to its off
		// block.
		for (String leave : new String[] { "Alice quit", "Alice kick" }) {
			start(START);
			run(leave);
			blocks("0,64,0 IRON_BLOCK:0");
		}
		start(START);
		out.reset();
		server.stop();
		// The location in this message is printed with decimal coordinates.
		assertTrue(out.toString().contains("[Alice] Due to a server-reload, your current changes on 0.0,64.0,0.0 are lost"));
		blocks("0,64,0 IRON_BLOCK:0");
		makeCB();
		// FINISH puts the CB back into editing, and quitting ends that edit without losing the CB,
		// so power still switches it on.
		run(FINISH, "Alice quit", "power 0 65 0 0 15");
		blocks("0,64,0 GOLD_BLOCK:0", "3,65,0 WOOL:14");
	}

	@Test
	void theSettingsAreHonoured() throws Exception {
		// Off is STONE (1), on is WOOL (35), and editing shows GOLD_BLOCK (41) and DIAMOND_BLOCK
		// (57). The slot 1 item shows while the CB is off and the slot 2 item while it is on.
		config("blocks_to_use: {off_cb: 1, on_cb: 35, edited_cb: 41, edited_chb: 57}\ninventory_slots: {block_on: 1, block_off: 2}");
		start("set 0 64 0 STONE", "set 3 64 0 WOOL", "Alice hold STICK", "Alice slot 1 GLASS 1", "Alice slot 2 SNOW_BLOCK 1");
		run(FINISH, PLACE[0]);
		blocks("0,64,0 GOLD_BLOCK:0", "3,65,0 DIAMOND_BLOCK:0");
		run(FINISH, "power 0 65 0 0 15");
		blocks("0,64,0 WOOL:0", "3,65,0 SNOW_BLOCK:0");
		Thread.sleep(20);
		run("power 0 65 0 15 0", FINISH, "Alice quit");
		blocks("0,64,0 STONE:0", "3,65,0 GLASS:0");
	}

	/** The operator's jobs: PermissionsEx installed, Alice op. */
	void operator(String... lines) throws Exception {
		// Whether this folder exists decides whether the "PermissionsEx not found!" warning in
		// permissions appears.
		file("PermissionsEx").mkdirs();
		start("op Alice");
		run(lines);
	}

	@Test
	void cbsave() throws Exception {
		operator(START);
		run(PLACE);
		run(FINISH);
		String[] said = run("Alice /cbsave 0,64,0").split("\n");
		assertEquals("[Alice] Trying to save CB to String", said[0]);
		// substring(8) strips the "[Alice] " prefix.
		assertEquals(CB, parts(said[1].substring(8)));
		says("[Alice] CB could not be found, please check the Target (x,y,z)", "Alice /cbsave 9,9,9");
		says("[Alice] Usage: /cbsave 0,0,0", "Alice /cbsave");
		// From the console the command fails, and the usage from plugin.yml is printed instead.
		assertEquals("/cbsave x,y,z\n", run("/cbsave 0,64,0"));
	}

	@Test
	void cbload() throws Exception {
		operator();
		assertEquals("[Alice] Trying to load CB from String:\n[Alice] Load successful!\n[Alice] 1,0,0:20:0:35:14;\n", run(LOAD));
		run("power 10 65 10 0 15");
		blocks("11,64,10 WOOL:14", "10,64,10 GOLD_BLOCK:0");
		says("[Alice] There is already a CB for this Location", LOAD);
		says("[Alice] Usage: /cbload 0,0,0 <string>", "Alice /cbload 10,64,10");
		run(START);
		// Replacing "10," turns the line into "/cbload 20,64,10 …", a free location, so the
		// refusal comes from Alice's open edit at 0,64,0.
		says("[Alice] Finish editing CB at 0,64,0 first.", LOAD.replace("10,", "20,"));
	}

	@Test
	void cbdebug() throws Exception {
		operator("DebugUser join", LOAD);
		assertFalse(run("power 10 65 10 0 15").contains("DebugUser"));
		// Debug messages go to DebugUser, whoever runs /cbdebug.
		says("[DebugUser] Debugging enabled!", "Alice /cbdebug");
		Thread.sleep(20);
		// An old current of 15 switches the CB off, which the debug message reports as false.
		says("[DebugUser] CB toggled to false", "power 10 65 10 15 0");
		says("[DebugUser] Debugging disabled!", "/cbdebug");
		Thread.sleep(20);
		assertFalse(run("power 10 65 10 0 15").contains("DebugUser"));
	}

	@Test
	void cbreload() throws Exception {
		operator("set 0 64 0 STONE", "Alice hold STICK");
		config(new String(Files.readAllBytes(file("NewCB/config.yml").toPath())).replace("off_cb: 42", "off_cb: 1"));
		// The running plug-in still expects IRON_BLOCK as the off block, so a click on STONE does
		// nothing until /cbreload.
		assertEquals("", run(FINISH));
		says("[Alice] Creating new ControllerBlock", "Alice /cbreload", FINISH);
	}

	@Test
	void permissions() throws Exception {
		String[] lines = { "set 0 64 0 IRON_BLOCK", "Bob hold STICK", "Bob right 0 64 0 UP", "Bob /cbsave 0,64,0" };
		operator();
		// Bob is not an op, so his click creates no CB and /cbsave only gives him the usage line.
		assertEquals("[Bob] /cbsave x,y,z\n", run(lines));
		blocks("0,64,0 IRON_BLOCK:0");
		says("CB could not be found", "Alice /cbsave 0,64,0");

		config("permission_plugin_to_use: {permissionsex: false, bukkitperms: true}");
		start("op Alice");
		assertEquals("[Bob] /cbsave x,y,z\n", run(lines));
		says("CB could not be found", "Alice /cbsave 0,64,0");
		assertFalse(log.toString().contains("PermissionsEx not found!"));

		file("PermissionsEx").delete();
		config("");
		start();
		assertTrue(log.toString().contains("PermissionsEx not found! "));
		config("permission_plugin_to_use: {bukkitperms: true}");
		start();
		// An unset permissionsex key counts as enabled here, so bukkitperms alone is reported as
		// two plug-ins.
		assertTrue(log.toString().contains("You cant enable two permissions plugins at the same time!"));
	}
}
