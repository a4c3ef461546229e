/*
 * Checks every SpriteDef against the shipped pack, deleting the test pack first so it cannot
 * shadow it, and checks that unload then load reads afresh while animations from one definition
 * share its image and table.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteDefTest
{

	@BeforeClass
	public static void startHost()
	{
		Host.pack().delete();
		Host.start();
	}

	@Test
	public void everyDefinitionLoadsFromTheShippedPack()
	{
		Image screen = Image.createImage(32, 32);
		for (int k = 0; k < SpriteDef.definitions.length; k++)
		{
			SpriteDef definition = SpriteDef.definitions[k];
			// Each definition must load an image and yield an animation whose sequence 0 exists
			// and draws without throwing onto a 32-by-32 image.
			definition.load();
			assertNotNull(definition.image);
			Animation animation = definition.createAnimation();
			animation.setSequence(0);
			assertEquals(0, animation.sequenceId);
			animation.drawFrame(screen.getGraphics(), 8, 8);
		}
	}

	@Test
	public void unloadThenLoadReadsAgainAndAnimationsShareTheArrays()
	{
		SpriteDef definition = SpriteDef.definitions[0];
		definition.load();
		Image image = definition.image;
		definition.unload();
		assertNull(definition.data);
		definition.load();
		assertNotSame(image, definition.image);

		Animation first = definition.createAnimation();
		Animation second = definition.createAnimation();
		assertSame(first.image, second.image);
		// With no sequences left in the shared table, both animations ignore setSequence
		definition.data[4] = 0;
		first.setSequence(0);
		second.setSequence(0);
		assertEquals(-1, first.sequenceId);
		assertEquals(-1, second.sequenceId);
		// Unloading drops the altered table so it isn't left on the shared static definition.
		definition.unload();
	}
}
