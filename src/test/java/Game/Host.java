/*
 * Starts Game.Musketeer in the emulator's headless runner as the host does, and writes the packs
 * that tests need to the front of the test classpath.
 */
package Game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

final class Host
{

	static Musketeer start()
	{
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Game.Musketeer" });
		return (Musketeer) MIDletBridge.getCurrentMIDlet();
	}

	/** Paints one frame of the engine onto an image of the screen's size. */
	static Image frame()
	{
		Image image = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
		Musketeer.engine.paint(image.getGraphics());
		return image;
	}

	static int rgb(Image image, int x, int y)
	{
		int pixel[] = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	/** res/data.res in the test classes, which shadows the shipped pack until it is removed. */
	static File pack()
	{
		return new File(Host.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "res/data.res");
	}

	/** Writes pack 0 with the given payloads for ids first, first + 1, and so on. */
	static void writePack(int first, byte payloads[][]) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(first);
		int offset = 8 + 4 * payloads.length;
		for (int i = 0; i < payloads.length; i++)
		{
			out.writeInt(offset);
			offset += payloads[i].length;
		}
		for (int i = 0; i < payloads.length; i++)
		{
			out.write(payloads[i]);
		}
		pack().getParentFile().mkdirs();
		DataOutputStream file = new DataOutputStream(new FileOutputStream(pack()));
		file.writeInt(bytes.size());
		bytes.writeTo(file);
		file.close();
	}

	/** An int length and the bytes, as images and raw data are stored. */
	static byte[] sized(byte data[]) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(data.length);
		out.write(data);
		return bytes.toByteArray();
	}

	/** A short count and the shorts, as Animation.readIntArray reads them. */
	static byte[] shorts(int count, int values[]) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(count);
		for (int i = 0; i < values.length; i++)
		{
			out.writeShort(values[i]);
		}
		return sized(bytes.toByteArray());
	}

	/** A PNG of one row of the given RGB pixels. */
	static byte[] png(int pixels[]) throws IOException
	{
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(pixels.length, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, pixels.length, 1, pixels, 0, pixels.length);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
