package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AnimationTest
{

	private static final int RED = 0xff0000;
	private static final int GREEN = 0x00ff00;
	private static final int BLUE = 0x0000ff;

	/*
	 * Clips at 6: the whole image and its green pixel. Part frames at 14: frame 0 draws clip 0 at
	 * (0, 0) and clip 1 at (2, 1) within bounds (-1, -2, 5, 6); frame 1 draws nothing. Sequences
	 * at 42 and 63: sequence 0 has pause 1, delay 2 and three frames, the first offset by (1, 2);
	 * sequence 1 has no pause or delay and two frames.
	 */
	private static final int TABLE[] =
	{
		2, 6, 2, 14, 2, 40,
		0, 0, 3, 1, 1, 0, 1, 1,
		16, 31,
		0, 0, 0, 0, 2, -1, -2, 5, 6, 0, 0, 0, 2, 1, 1,
		0, 0, 0, 0, 0, 0, 0, 0, 0,
		42, 63,
		0, 0, 0, 0, 3, 0x0102, 1, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1,
		0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0
	};

	@BeforeClass
	public static void writePack() throws Exception
	{
		Host.start();
		Host.writePack(30, new byte[][] { Host.sized(Host.png(new int[] { RED, GREEN, BLUE })), Host.shorts(TABLE.length, TABLE), Host.shorts(-1, new int[0]) });
	}

	@AfterClass
	public static void removePack()
	{
		Host.pack().delete();
	}

	/** Frame indices after each update, with '!' where update returned true. */
	private static String play(Animation animation, int updates)
	{
		StringBuffer played = new StringBuffer();
		for (int i = 0; i < updates; i++)
		{
			boolean finished = animation.update();
			played.append(animation.frameIndex).append(finished ? "!" : "").append(' ');
		}
		return played.toString().trim();
	}

	@Test
	public void sequencesStepWithDelayAndPause()
	{
		Animation animation = new Animation(30, 31);
		animation.setSequence(0);
		animation.setSequence(2);
		assertEquals(0, animation.sequenceId);
		assertEquals(0, animation.getLeft());
		assertEquals(0, animation.getTop());
		assertEquals(6, animation.getRight());
		assertEquals(8, animation.getBottom());
		assertEquals("0 0 1 1 1 2 2 2! 2 2! 2 0!", play(animation, 12));

		animation.setSequence(1);
		animation.reverse = true;
		assertEquals("1! 0 1!", play(animation, 3));
	}

	private static Image drawn(Animation animation)
	{
		Image image = Image.createImage(10, 6);
		animation.drawFrame(image.getGraphics(), 4, 1);
		return image;
	}

	@Test
	public void drawFrameDrawsThePartsInPlaceAndMirrored()
	{
		Animation animation = new Animation(30, 31);
		animation.setSequence(0);
		Image plain = drawn(animation);
		assertEquals(RED, Host.rgb(plain, 5, 3));
		assertEquals(GREEN, Host.rgb(plain, 6, 3));
		assertEquals(BLUE, Host.rgb(plain, 7, 3));
		assertEquals(GREEN, Host.rgb(plain, 7, 4));

		animation.transform = 8192;
		Image mirrored = drawn(animation);
		assertEquals(BLUE, Host.rgb(mirrored, 1, 3));
		assertEquals(GREEN, Host.rgb(mirrored, 2, 3));
		assertEquals(RED, Host.rgb(mirrored, 3, 3));
		assertEquals(GREEN, Host.rgb(mirrored, 1, 4));

		// Other transforms go to drawRegion: 180 turns the clip in place
		animation.transform = 180;
		Image turned = drawn(animation);
		assertEquals(BLUE, Host.rgb(turned, 5, 3));
		assertEquals(RED, Host.rgb(turned, 7, 3));
	}

	@Test
	public void negativeCountIsUnableToLoad()
	{
		try
		{
			Animation.readIntArray(32);
			fail();
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("Unable to load"));
		}
	}
}
