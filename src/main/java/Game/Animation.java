/*
 * Plays frame animations described by one flat int table read from signed shorts. The table holds
 * clip rectangles (offset at index 1), part frames (index table at 3) and sequences (count at 4,
 * index table at 5). setSequence picks a sequence, setFrame loads one frame's offset and part
 * frame, and drawFrame then drawParts blit each part's clip. update is called once per tick to
 * step frames, forwards or, with reverse, backwards.
 */
package Game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation
{

    public Image image;
    public int anchor;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
    public int frameX;
    public int frameY;
    public int partCount;
    public int boundLeft;
    public int boundTop;
    public int boundRight;
    public int boundBottom;
    public int partsStart;
    public int sequenceId = -1;
    public int frameIndex = -1;
    public int originX;
    public int frameTotal;
    public int loopPause;
    public int frameDelay;
    public int dataStart;
    public int offsetX;
    public int offsetY;
    public int partIndex;
    public int delayStart = 0;
    public int delayCounter = 0;
    public int pauseStart = 0;
    public int pauseCounter = 0;
    private boolean visibleInPause = true;
    public boolean visible = true;
    public boolean reverse = false;
    public int transform;
    private int[] frameData = null;

    public Animation(int spriteId, int dataId)
    {
	image = GameEngine.loadImage(spriteId);
	frameData = readIntArray(dataId);
    }

    /**
     * Keeps the given array itself, so animations built from the same SpriteDef share one table.
     */
    public Animation(Image source, int[] shorts)
    {
	image = source;
	frameData = shorts;
    }

    /**
     * Reads a short count followed by that many signed shorts; any failure, including a negative
     * count, is rethrown as a RuntimeException.
     */
    public static int[] readIntArray(int id)
    {
	DataInputStream stream = null;

	try
	{
	    stream = GameEngine.openStream(id);

	    int size = stream.readShort();
	    int[] array = new int[size];
	    for (int i = 0; i < array.length; i++)
	    {
		array[i] = stream.readShort();
	    }

	    stream.close();
	    return array;
	}
	catch (Exception e)
	{
	    throw new RuntimeException("Unable to load: " + e);
	}
    }

    /**
     * Clip records are four ints (x, y, width, height) starting at frameData[1]; clip 2 with the
     * table at 40 reads indices 48 to 51.
     */
    public final void setClip(int index)
    {
	int offset = frameData[1] + (index << 2);
	srcX = frameData[offset++];
	srcY = frameData[offset++];
	width = frameData[offset++];
	height = frameData[offset];
    }

    public final void draw(Graphics g, int x, int y)
    {
	// Transform 8192 mirrors horizontally: the clip is drawn one column at a time, right to left
	if (transform == 8192)
	{
	    // Each source column lands at the mirrored x: for width 3 at x=10, source columns 0, 1, 2
	    // go to 12, 11, 10.
	    int dstX = x + width - 1;
	    int col = width;
	    int src = srcX;
	    while (col-- > 0)
	    {
		GameEngine.drawRegion(g, image, src++, srcY, 1, height, 0, dstX--, y, anchor);
	    }
	}
	else
	{
	    GameEngine.drawRegion(g, image, srcX, srcY, width, height, transform, x, y, anchor);
	}
    }

    public final void loadPart(int i)
    {
	// Part-frame record: two skipped ints, frameX, frameY, part count, four bound ints, then
	// partCount triples of (dx, dy, clip index).
	int offset = frameData[frameData[3] + i];
	offset++;
	offset++;
	frameX = frameData[offset++];
	frameY = frameData[offset++];
	partCount = frameData[offset++];
	boundLeft = frameData[offset++];
	boundTop = frameData[offset++];
	boundRight = frameData[offset++];
	boundBottom = frameData[offset++];
	partsStart = offset;
    }

    public final void drawParts(Graphics g, int x, int y)
    {
	int j = partsStart;
	if (transform == 8192)
	{
	    for (int i = 0; i < partCount; i++)
	    {
		setClip(frameData[j + 2]);
		// The clip is set first because the flip uses its width: dx 4, width 6, x 100 draws at 91,
		// so the right edge sits at 96, which is x - dx.
		draw(g, (x - frameData[j]) - width + 1, y + frameData[j + 1]);
		j += 3;
	    }

	}
	else
	{
	    for (int i = 0; i < partCount; i++)
	    {
		setClip(frameData[j + 2]);
		draw(g, x + frameData[j], y + frameData[j + 1]);
		j += 3;
	    }

	}
    }

    public final void setSequence(int i)
    {
	// Indices at or above the sequence count in frameData[4] are ignored, leaving the current
	// sequence untouched.
	if (i < frameData[4])
	{
	    int j = frameData[frameData[5] + i];
	    sequenceId = i;
	    frameIndex = 0;
	    j++;
	    j++;
	    j++;
	    originX = frameData[j++];
	    frameTotal = frameData[j++];
	    // One int packs both timings: 0x0305 gives loopPause 3 and frameDelay 5.
	    int k = frameData[j++];
	    loopPause = k >> 8;
	    frameDelay = k & 0xff;
	    dataStart = j;
	    setFrame(0);
	    setDelay(frameDelay);
	    setPause(loopPause, true);
	}
    }

    public final void setFrame(int frame)
    {
	// Frame records in a sequence are five ints; only the first two (the offset) and the fifth
	// (the part frame) are read.
	int offset = frame * 5;
	frameIndex = frame;
	offsetX = frameData[dataStart + offset];
	offsetY = frameData[dataStart + offset + 1];
	partIndex = frameData[dataStart + offset + 4];

	loadPart(partIndex);
    }

    /**
     * Bounds of the current part frame shifted by the frame offset; they are valid only after
     * setFrame has run.
     */
    public final int getLeft()
    {
	return offsetX + boundLeft;
    }

    public final int getTop()
    {
	return offsetY + boundTop;
    }

    public final int getRight()
    {
	return offsetX + boundRight;
    }

    public final int getBottom()
    {
	return offsetY + boundBottom;
    }

    public final void drawFrame(Graphics g, int x, int y)
    {
	if (!visible)
	{
	    return;
	}

	int j = frameIndex * 5;
	int drawX;
	if (transform == 8192)
	{
	    drawX = x - frameData[dataStart + j];
	}
	else
	{
	    drawX = x + frameData[dataStart + j];
	}

	int offsetY = y + frameData[dataStart + j + 1];
	drawParts(g, drawX, offsetY);
    }

    /**
     * Steps one frame after delayStart extra calls, then on the last frame counts down the pause
     * before wrapping to frame 0. With delay 0 and pause 0, a three-frame sequence shows frames 1,
     * 2, 0 on successive calls, and the third call returns true. True is returned whenever the
     * pause has run out, even while the delay is still counting.
     */
    public final boolean advance()
    {
	boolean finished = false;

	if (frameIndex < frameTotal - 1)
	{
	    if (delayCounter > 0)
	    {
		delayCounter--;
	    }
	    else
	    {
		delayCounter = delayStart;
		setFrame(frameIndex + 1);
	    }
	}
	else if (pauseCounter > 0)
	{
	    pauseCounter--;
	    visible = visibleInPause;
	}
	else
	{
	    pauseCounter = pauseStart;
	    if (delayCounter > 0)
	    {
		delayCounter--;
	    }
	    else
	    {
		delayCounter = delayStart;
		setFrame(0);
		visible = true;
	    }
	    finished = true;
	}
	return finished;
    }

    /**
     * Mirror of advance: steps toward frame 0, then pauses and wraps to the last frame, returning
     * true on those calls.
     */
    private boolean retreat()
    {
	boolean finished = false;

	if (frameIndex > 0)
	{
	    if (delayCounter > 0)
	    {
		delayCounter--;
	    }
	    else
	    {
		delayCounter = delayStart;
		setFrame(frameIndex - 1);
	    }
	}
	else if (pauseCounter > 0)
	{
	    pauseCounter--;
	    visible = visibleInPause;
	}
	else
	{
	    pauseCounter = pauseStart;
	    if (delayCounter > 0)
	    {
		delayCounter--;
	    }
	    else
	    {
		delayCounter = delayStart;
		setFrame(frameTotal - 1);
	        visible = true;
	    }
	    finished = true;
	}
	return finished;
    }

    public final boolean update()
    {
	if (reverse)
	{
	    return retreat();
	}
	else
	{
	    return advance();
	}
    }

    private void setDelay(int delay)
    {
	delayCounter = delay;
	delayStart = delay;
    }

    private void setPause(int pause, boolean show)
    {
	pauseCounter = pause;
	pauseStart = pause;
	visibleInPause = show;
    }

}
