/*
 * The full-screen canvas and its loop. start shows the canvas and runs the loop thread, which ticks
 * the current state and repaints; pause stops the loop, and shutdown stops it and leaves the state.
 * The static helpers give states and animations the screen size, resources and drawing.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class GameEngine extends Canvas implements Runnable
{

	public static int screenWidth;
	public static int screenHeight;
	// Loop passes so far; the loading indicator lights the mark this count points at
	public static int ticks = 0;
	private static MIDlet midlet;
	private static GameState state;
	private static volatile Thread loop = null;
	// Sprite values for the transforms of ResourceLoader: 0, 90, 180, 270, then with 0x2000 mirrored
	private static final int TRANSFORMS[] =
	{
		Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270
	};

	public GameEngine(MIDlet owner)
	{
		midlet = owner;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		state = new SplashScreen();
		state.onEnter();
	}

	public static void start()
	{
		Display.getDisplay(midlet).setCurrent(Musketeer.engine);
		if (loop == null)
		{
			loop = new Thread(Musketeer.engine);
			loop.start();
		}
	}

	public static void pause()
	{
		Thread running = loop;
		loop = null;
		if (running != null)
		{
			try
			{
				running.join();
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public static void shutdown()
	{
		pause();
		state.onExit();
	}

	public final void run()
	{
		while (loop == Thread.currentThread())
		{
			ticks++;
			state.tick();
			repaint();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected final void paint(Graphics g)
	{
		state.drawSplash(g);
		state.drawOverlay(g);
	}

	public static Image loadImage(int id)
	{
		return ResourceLoader.getImage(id);
	}

	public static DataInputStream openStream(int id)
	{
		return new DataInputStream(new ByteArrayInputStream(ResourceLoader.getRawData(id)));
	}

	public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int dstX, int dstY, int anchor)
	{
		int index = (transform & 0x1fff) / 90 + ((transform & 0x2000) != 0 ? 4 : 0);
		g.drawRegion(image, srcX, srcY, width, height, TRANSFORMS[index], dstX, dstY, anchor);
	}

	/**
	 * Draws the marks in a ring of radius 8 around (x, y), all in the first colour but the one lit
	 * by the tick count, which takes the second.
	 */
	public static void drawLoadingIndicator(Graphics g, int x, int y, int marks, int red, int green, int blue, int litRed, int litGreen, int litBlue)
	{
		for (int i = 0; i < marks; i++)
		{
			if (i == ticks % marks)
			{
				g.setColor(litRed, litGreen, litBlue);
			}
			else
			{
				g.setColor(red, green, blue);
			}
			double angle = 2 * Math.PI * i / marks;
			g.fillRect(x + (int) (8 * Math.cos(angle)) - 2, y + (int) (8 * Math.sin(angle)) - 2, 4, 4);
		}
	}
}
