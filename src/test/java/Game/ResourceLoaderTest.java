/*
 * Writes small packs through Host and checks ResourceLoader and GameEngine.loadImage against them:
 * per-language strings, raw bytes, images, the out-of-range message, sprite records, and reading a
 * large pack from a jar. Each test rewrites res/data.res, which shadows the shipped pack, and the
 * class deletes it afterwards so later test classes read the shipped one. Mode and language are
 * static, so a test that changes them sets them back.
 */
package Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceLoaderTest
{

	@BeforeClass
	public static void startHost()
	{
		Host.start();
	}

	@AfterClass
	public static void removePack()
	{
		Host.pack().delete();
	}

	private static byte[] utf(String text) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeUTF puts a two-byte length before the modified UTF-8 bytes, the form these string
		// entries take in the pack.
		new DataOutputStream(bytes).writeUTF(text);
		return bytes.toByteArray();
	}

	private static void assertReaders() throws Exception
	{
		String expected[] = { "Yes", "Oui", "Ja", "Bad Language" };
		for (int language = 0; language < expected.length; language++)
		{
			// Language 3 has no fourth field in "Yes|Oui|Ja", so it reads "Bad Language"; id 11
			// holds no '|' and reads "Plain" in every language.
			ResourceLoader.setLanguage(language);
			assertEquals(expected[language], ResourceLoader.getString(10));
			assertEquals("Plain", ResourceLoader.getString(11));
		}
		ResourceLoader.setLanguage(0);
		assertArrayEquals(new byte[] { 1, 2, 3 }, ResourceLoader.getRawData(12));
		Image image = GameEngine.loadImage(13);
		assertEquals(3, image.getWidth());
		assertEquals(1, image.getHeight());
	}

	@Test
	public void readersFindEachIdInBothModes() throws Exception
	{
		// Ids 10 to 13 in order: a three-language string, a plain string, three raw bytes and a
		// 3-by-1 PNG.
		Host.writePack(10, new byte[][] { utf("Yes|Oui|Ja"), utf("Plain"), Host.sized(new byte[] { 1, 2, 3 }), Host.sized(Host.png(new int[] { 0xff0000, 0x00ff00, 0x0000ff })) });
		assertReaders();
		// The same reads must give the same answers in mode 0, whose pack stays cached.
		ResourceLoader.setMode(0);
		assertReaders();
		// The cached pack is used even once the file has gone
		Host.pack().delete();
		assertArrayEquals(new byte[] { 1, 2, 3 }, ResourceLoader.getRawData(12));
		// Puts mode 1 back so the mode-0 state doesn't carry into the other tests in this JVM.
		ResourceLoader.setMode(1);
	}

	@Test
	public void idBelowThePackIsReported() throws Exception
	{
		Host.writePack(10, new byte[][] { Host.sized(new byte[] { 1 }) });
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush pushes the message into the buffer before System.out is put back, and the
		// finally restores it even if getRawData throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			ResourceLoader.getRawData(9);
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("ID 9 not in pack 0"));
	}

	@Test
	public void spriteTableRecordsTakeTheirImages() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream meta = new DataOutputStream(bytes);
		byte embedded[] = Host.png(new int[] { 0xffffff });
		// Two bytes skipped before the records, then (offset, attribute, region) per record
		int records[][] = { { 0, 5, 1, 2, 3, 4 }, { 1, 2, 0, 0, 0, 0 }, { 1, 3, 0, 0, 0, 0 } };
		// Layout: an int 2 and the two skipped bytes, then the total record length, which is 15
		// fixed bytes per record (short offset, byte attribute, four short region values, int
		// image length) plus the embedded PNG, so 3 * (15 + n) for an n-byte PNG.
		meta.writeInt(2);
		meta.writeShort(0);
		meta.writeInt(records.length * (15 + embedded.length));
		for (int i = 0; i < records.length; i++)
		{
			meta.writeShort(records[i][0]);
			meta.writeByte(records[i][1]);
			for (int j = 2; j < 6; j++)
			{
				meta.writeShort(records[i][j]);
			}
			meta.writeInt(embedded.length);
			meta.write(embedded);
		}
		// Ids 20 and 21 are 2-by-1 and 3-by-1 PNGs; id 22 is the record data.
		Host.writePack(20, new byte[][] { Host.sized(Host.png(new int[] { 0, 0 })), Host.sized(Host.png(new int[] { 0, 0, 0 })), bytes.toByteArray() });

		ResourceLoader.loadSprites(20, 3);
		// Three records of 8 slots each make 24 entries.
		assertEquals(24, SpriteTable.entries.size());
		// The offset is added to the base id 20, and the attribute indexes the eight transforms: 5
		// gives 0x2000 | 90, which drawRegion maps back to 90 / 90 + 4 = 5; 2 gives 180 and 3
		// gives 270.
		int expected[][] = { { 20, 1, 2, 3, 4, 0x2000 | 90 }, { 21, 0, 0, 0, 0, 180 }, { 21, 0, 0, 0, 0, 270 } };
		for (int i = 0; i < 3; i++)
		{
			assertEquals(expected[i][0], ((Integer) SpriteTable.entries.elementAt(i * 8)).intValue());
			assertNull(SpriteTable.entries.elementAt(i * 8 + 1));
			assertEquals(1, ((Image) SpriteTable.entries.elementAt(i * 8 + 2)).getWidth());
			for (int j = 1; j < 6; j++)
			{
				assertEquals(expected[i][j], ((Integer) SpriteTable.entries.elementAt(i * 8 + 2 + j)).intValue());
			}
		}

		// A zero region is widened to the image, a given one is kept
		Image wide = GameEngine.loadImage(21);
		// Loading id 21 fills only the records that name it; record 0 keeps a null image until id
		// 20 is loaded.
		assertNull(SpriteTable.entries.elementAt(1));
		for (int i = 1; i < 3; i++)
		{
			assertSame(wide, SpriteTable.entries.elementAt(i * 8 + 1));
			// Slots 5 and 6 hold width and height, and a zero pair takes the 3-by-1 size of image
			// 21.
			assertEquals(new Integer(3), SpriteTable.entries.elementAt(i * 8 + 5));
			assertEquals(new Integer(1), SpriteTable.entries.elementAt(i * 8 + 6));
		}
		// Record 0 keeps its given 3-by-4 region even though image 20 is 2 by 1.
		assertSame(GameEngine.loadImage(20), SpriteTable.entries.elementAt(1));
		assertEquals(new Integer(3), SpriteTable.entries.elementAt(5));
		assertEquals(new Integer(4), SpriteTable.entries.elementAt(6));
	}

	@Test
	public void largeResourcesAreReadWholeFromAJar() throws Exception
	{
		// Random pixels don't compress, so the jar's stream hands the PNG over a part at a time
		int pixels[] = new int[40000];
		// The fixed seed gives the same pixels, and so the same PNG, on every run.
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = random.nextInt();
		}
		byte png[] = Host.png(pixels);
		Host.writePack(10, new byte[][] { Host.sized(png) });
		File jar = new File(Host.pack().getParentFile(), "pack.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("res/data.res"));
		out.write(Files.readAllBytes(Host.pack().toPath()));
		out.close();
		// With the file deleted, the jar entry is the only copy of the pack.
		Host.pack().delete();

		// The Game classes are loaded again, by a loader that finds the pack in the jar
		URL classes = ResourceLoader.class.getProtectionDomain().getCodeSource().getLocation();
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL(), classes })
		{
			public URL getResource(String name)
			{
				// Searching only this loader's own URLs keeps the parent's classpath, where the
				// test pack was written, out of the lookup.
				return findResource(name);
			}

			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				// Game classes are defined afresh here so their static caches start empty and
				// their resource lookups go through this loader; other classes, Image among them,
				// come from the parent so the cast below matches.
				if (!name.startsWith("Game."))
				{
					return super.loadClass(name, resolve);
				}
				Class loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		};
		Class jarLoader = loader.loadClass("Game.ResourceLoader");
		Method getRawData = jarLoader.getMethod("getRawData", int.class);
		Image image = (Image) jarLoader.getMethod("getImage", int.class).invoke(null, 10);
		assertEquals(pixels.length, image.getWidth());
		// The raw bytes must equal the whole PNG in both modes, not just the first part the jar
		// stream hands over.
		assertArrayEquals(png, (byte[]) getRawData.invoke(null, 10));
		jarLoader.getMethod("setMode", int.class).invoke(null, 0);
		assertArrayEquals(png, (byte[]) getRawData.invoke(null, 10));
		loader.close();
		jar.delete();
	}
}
