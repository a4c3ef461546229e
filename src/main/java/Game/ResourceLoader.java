/*
 * Looks up resources by numeric id in .res pack files, which are either cached whole in memory
 * (mode 0) or reopened from the jar on each lookup (mode 1). The private constructor only
 * positions the shared static stream at a resource's data. Each static reader builds one and
 * immediately reads the payload from that stream, so lookups must not interleave. The readers
 * yield images, '|'-separated localized strings, raw bytes, or sprite-table records appended to
 * SpriteTable.entries.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{

	private ResourceLoader(int id, int resFile)
	{
		try
		{
			//Read RES in RAM
			if (mode == 0)
			{
				// Mode 0 reads each pack once, as a leading int length and then that many bytes,
				// which are kept without the length; setMode(0) must already have allocated
				// packCache.
				if (packCache[resFile] == null)
				{
					DataInputStream dis;
					if (resFile == 0)
					{
						dis = new DataInputStream(getClass().getResourceAsStream("/res/data.res"));
					}
					else
					{
						dis = new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/res/data").append(resFile).append(".res").toString()));
					}
					int fileSize = dis.readInt();
					packCache[resFile] = new byte[fileSize];
					dis.readFully(packCache[resFile]);
					dis.close();
				}
			}

			//Open the STREAM
			if (stream != null)
			{
				stream.close();
			}
			if (mode == 0)
			{
				stream = new DataInputStream(new ByteArrayInputStream(packCache[resFile]));
			}
			else if (mode == 1)
			{
				if (resFile == 0)
				{
					stream = new DataInputStream(getClass().getResourceAsStream("/res/data.res"));
				}
				else
				{
					stream = new DataInputStream(getClass().getResourceAsStream((new StringBuffer()).append("/res/data").append(resFile).append(".res").toString()));
				}
				// Mode 1 streams still carry the length int, so it is read here and both modes
				// start at the same point.
				stream.readInt();
			}

			//Search ID
			int slot = id - stream.readInt();
			// The pack starts with its first id, so the difference is the table slot; ids below the
			// first id are reported and not positioned.
			if (slot < 0)
			{
				System.out.println((new StringBuffer()).append("NEOMAD -->> ERROR: ID ").append(id).append(" not in pack ").append(resFile).toString());
				return;
			}
			// Skips to the wanted slot of the table of 4-byte offsets.
			stream.skipBytes(slot * 4);

			//Skip to the data of the ID
			int gap = stream.readInt() - (slot + 2) * 4 - 4;
			// Table offsets count from the file start, including the length int. For first id 10,
			// id 12 and entry 100, the stream sits at file byte 4 + 16 = 20, so 80 bytes are
			// skipped to reach byte 100.
			if (stream.skipBytes(gap) != gap)
			{
				System.out.println((new StringBuffer()).append("NEOMAD -->> ERROR: ID ").append(id).append(" not in pack ").append(resFile).toString());
				return;
			}

		}
		catch (Exception e)
		{
			System.out.println((new StringBuffer()).append("NEOMAD -->> ").append(e.toString()).toString());
		}
	}

	public static void setMode(int i)
	{
		mode = i;
		stream = null;
		// The 50-slot cache is built only once, so pack numbers must stay below 50 in mode 0.
		if (i == 0 && !cacheReady)
		{
			packCache = new byte[50][];
			for (int j = 0; j < 50; j++)
			{
				packCache[j] = null;
			}

			cacheReady = true;
		}
	}

	public static void loadSprites(int firstImgResID, int imageNum)
	{
		loadSpriteTable(firstImgResID, imageNum, 0);
	}

	private static void loadSpriteTable(int firstImgResID, int imageNum, int resFile)
	{
		try
		{
			// The metadata resource is the last one of the block: firstImgResID 200 with 5 images
			// reads id 204.
			new ResourceLoader(firstImgResID + imageNum - 1, resFile);

			// A leading int gives a byte count that is skipped before the record list.
			int metaOffset = stream.readInt();
			stream.skipBytes(metaOffset);

			// Each record costs 2 + 1 + 8 + 4 bytes plus the image bytes, taken from this running
			// total.
			int remaining = stream.readInt();
			while (remaining > 0)
			{
				int offset = stream.readShort();
				remaining -= 2;

				byte bAttr = stream.readByte();
				remaining--;

				// Only one of the three low-bit values can match; the bit with value 4 adds
				// 0x2000, the value Animation.draw mirrors.
				int transform = 0;
				if ((bAttr & 3) == 1)
				{
					transform = 90;
				}
				if ((bAttr & 3) == 2)
				{
					transform |= 180;
				}
				if ((bAttr & 3) == 3)
				{
					transform |= 270;
				}
				if ((bAttr & 4) == 4)
				{
					transform |= 0x2000;
				}

				short regionX = stream.readShort();
				short regionY = stream.readShort();
				short regionWidth = stream.readShort();
				short regionHeight = stream.readShort();
				remaining -= 8;

				int imageSize = stream.readInt();
				byte spriteData[] = new byte[imageSize];
				stream.readFully(spriteData);
				Image img = Image.createImage(spriteData, 0, spriteData.length);
				remaining -= 4 + spriteData.length;

				// Each entry takes 8 slots: id, loaded image, embedded image, region, transform
				SpriteTable.entries.addElement(new Integer(firstImgResID + offset));
				// Stays null until readImage loads the resource with this id.
				SpriteTable.entries.addElement(null);
				SpriteTable.entries.addElement(img);
				SpriteTable.entries.addElement(new Integer(regionX));
				SpriteTable.entries.addElement(new Integer(regionY));
				SpriteTable.entries.addElement(new Integer(regionWidth));
				SpriteTable.entries.addElement(new Integer(regionHeight));
				SpriteTable.entries.addElement(new Integer(transform));
			}
		}
		catch (Exception e)
		{
			System.out.println((new StringBuffer()).append("NEOMAD -->> MADRessource init Exception e=").append(e).toString());
		}
	}

	public static Image getImage(int resID)
	{
		return readImage(resID, 0);
	}

	private static Image readImage(int resID, int resFile)
	{
		Image image = null;
		byte spriteData[] = null;

		try
		{
			new ResourceLoader(resID, resFile);
			spriteData = new byte[stream.readInt()];
			stream.readFully(spriteData);

			image = Image.createImage(spriteData, 0, spriteData.length);
			// Every table entry whose id matches receives the image, and a region with zero width
			// and height is widened to the full image size.
			for (int i = 0; i < SpriteTable.entries.size(); i += 8)
			{
				if (((Integer) SpriteTable.entries.elementAt(i + 0)).intValue() != resID)
				{
					continue;
				}
				SpriteTable.entries.setElementAt(image, i + 1);
				if (((Integer) SpriteTable.entries.elementAt(i + 5)).intValue() == 0 && ((Integer) SpriteTable.entries.elementAt(i + 6)).intValue() == 0)
				{
					SpriteTable.entries.setElementAt(new Integer(image.getWidth()), i + 5);
					SpriteTable.entries.setElementAt(new Integer(image.getHeight()), i + 6);
				}
			}

		}
		catch (Exception e)
		{
			System.out.println((new StringBuffer()).append("NEOMAD -->> MADResource.getImage error: ").append(e.toString()).toString());
			image = null;
		}
		return image;
	}

	public static String getString(int resID)
	{
		return readString(resID, 0);
	}

	private static String readString(int resID, int resFile)
	{
		String s = null;
		try
		{
			new ResourceLoader(resID, resFile);
			// readUTF reads a two-byte length and then modified UTF-8; text without '|' is
			// returned unchanged for every language.
			s = stream.readUTF();
			// Translations are separated by '|'; pick the one for the current language
			if (s.indexOf("|") != -1)
			{
				// For "Yes|Oui|Ja", language 1 gives "Oui", language 2 takes the tail "Ja", and
				// language 3 runs out of separators and yields "Bad Language".
				int baseIndex = 0;
				int index = s.indexOf("|");
				int actLang = 0;
				int previousIndex;
				do
				{
					if (actLang == language || index == -1)
					{
						break;
					}
					previousIndex = index;
					index = s.indexOf("|", index + 1);
					baseIndex = previousIndex + 1;
					actLang++;
				}
				while (true);
				if (actLang == language)
				{
					if (index != -1)
					{
						s = s.substring(baseIndex, index);
					}
					else
					{
						s = s.substring(baseIndex);
					}
				}
				else
				{
					s = "Bad Language";
				}
			}
		}
		catch (Exception e)
		{
			System.out.println((new StringBuffer()).append("NEOMAD -->> MADResource.getString error: ").append(e.toString()).toString());
			s = null;
		}
		return s;
	}

	public static byte[] getRawData(int resID)
	{
		return readRawData(resID, 0);
	}

	private static byte[] readRawData(int resID, int resFile)
	{
		byte result[] = null;
		try
		{
			new ResourceLoader(resID, resFile);
			// Raw resources are an int byte length followed by the bytes; any failure yields null.
			byte buf[] = new byte[stream.readInt()];
			stream.readFully(buf);
			result = buf;
		}
		catch (Exception e)
		{
			System.out.println((new StringBuffer()).append("NEOMAD -->> MADResource.getRawData error: ").append(e.toString()).toString());
		}
		return result;
	}

	public static int getLanguage()
	{
		return language;
	}

	public static void setLanguage(int language)
	{
		ResourceLoader.language = language;
	}

	// 0: packs are cached in memory, 1: packs are read from the jar on each access
	private static int mode = 1;
	/**
	 * Shared by every lookup; the constructor leaves it at the payload the caller reads next.
	 */
	private static DataInputStream stream = null;
	/**
	 * Index of the '|'-separated translation picked by getString, with 0 as the first.
	 */
	private static int language = 0;
	private static byte packCache[][] = null;
	private static boolean cacheReady = false;
}
