/*
 * Drives the real MIDlet through its lifecycle in the emulator: the splash draws, pausing freezes
 * the tick count, resuming keeps the same engine, and only destroyApp(true) or quit drop it.
 * NAME_ASCENDING with the letter prefixes fixes the run order, because each test inherits the
 * engine and loop state that the one before left in static fields.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusketeerTest
{

	private static Musketeer midlet;

	@BeforeClass
	public static void startHost()
	{
		midlet = Host.start();
	}

	/** Where the lit mark of the loading indicator is, or -1 if the box around the centre lacks it. */
	private static int litMark(Image frame)
	{
		// Both x and y scan from half the screen height, so the box is 21 by 21 pixels around
		// (h/2, h/2). A hit is packed as y * 1000 + x, so (x 60, y 58) gives 58060, one number
		// that changes when the matching pixel moves.
		int centre = GameEngine.screenHeight >> 1;
		for (int y = centre - 10; y <= centre + 10; y++)
		{
			for (int x = centre - 10; x <= centre + 10; x++)
			{
				if (Host.rgb(frame, x, y) == 0x5a4a38)
				{
					return y * 1000 + x;
				}
			}
		}
		return -1;
	}

	@Test
	public void a_startShowsTheAnimatedSplash() throws Exception
	{
		assertNotNull(Musketeer.engine);
		// The display shows the next screen from its event thread
		for (int i = 0; i < 50 && Display.getDisplay(midlet).getCurrent() == null; i++)
		{
			Thread.sleep(100);
		}
		assertSame(Musketeer.engine, Display.getDisplay(midlet).getCurrent());
		Image frame = Host.frame();
		assertEquals(0, Host.rgb(frame, 0, 0));
		assertEquals(0, Host.rgb(frame, GameEngine.screenWidth - 1, GameEngine.screenHeight - 1));
		assertTrue(litMark(frame) >= 0);
	}

	@Test
	public void b_pauseStopsTicksAndStartResumesTheSameEngine() throws Exception
	{
		GameEngine engine = Musketeer.engine;
		midlet.pauseApp();
		int ticks = GameEngine.ticks;
		int lit = litMark(Host.frame());
		Thread.sleep(300);
		assertEquals(ticks, GameEngine.ticks);
		// With the loop stopped nothing else changes ticks, so this one bump must move the lit
		// mark, which drawLoadingIndicator picks as ticks % marks.
		GameEngine.ticks++;
		assertTrue(lit != litMark(Host.frame()));

		midlet.startApp();
		Thread.sleep(300);
		assertSame(engine, Musketeer.engine);
		// At one pass per 100 ms the resumed loop makes about three passes in 300 ms, more than
		// the single step added by hand.
		assertTrue(GameEngine.ticks > ticks + 1);
	}

	@Test
	public void c_onlyAnUnconditionalDestroyEndsTheEngine() throws Exception
	{
		GameEngine engine = Musketeer.engine;
		midlet.destroyApp(false);
		assertSame(engine, Musketeer.engine);

		midlet.destroyApp(true);
		assertNull(Musketeer.engine);
		int ticks = GameEngine.ticks;
		Thread.sleep(300);
		assertEquals(ticks, GameEngine.ticks);

		midlet.startApp();
		assertNotSame(engine, Musketeer.engine);
		midlet.quit();
		assertNull(Musketeer.engine);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
