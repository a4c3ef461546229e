/*
 * A static table pairs an image resource id with the id of its int animation table. load fetches
 * both lazily, unload drops them so the next load fetches them again, and createAnimation wraps
 * the loaded pair in an Animation.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class SpriteDef
{

    public final int spriteId;
    public final int dataId;
    public Image image;
    public int data[];
    public static final SpriteDef definitions[] =
    {
	new SpriteDef(148, 59, 1), new SpriteDef(149, 60, 1), new SpriteDef(150, 61, 1), new SpriteDef(151, 62, 0), new SpriteDef(152, 63, 1), new SpriteDef(153, 64, 0), new SpriteDef(154, 65, 0), new SpriteDef(155, 66, 0), new SpriteDef(156, 67, 0), new SpriteDef(157, 68, 0), new SpriteDef(158, 69, 0), new SpriteDef(159, 70, 0), new SpriteDef(160, 71, 0), new SpriteDef(161, 72, 0), new SpriteDef(162, 73, 0), new SpriteDef(163, 74, 0), new SpriteDef(164, 75, 0), new SpriteDef(165, 76, 0), new SpriteDef(166, 77, 0), new SpriteDef(167, 78, 1), new SpriteDef(168, 79, 1), new SpriteDef(170, 80, 0), new SpriteDef(169, 81, 0), new SpriteDef(171, 82, 1), new SpriteDef(172, 83, 0), new SpriteDef(173, 84, 0), new SpriteDef(174, 85, 0), new SpriteDef(175, 87, 0), new SpriteDef(179, 90, 0), new SpriteDef(176, 88, 0), new SpriteDef(177, 86, 0), new SpriteDef(178, 89, 0), new SpriteDef(180, 91, 0)
    };

    private SpriteDef(int spriteId, int dataId, int val)
    {
	this.spriteId = spriteId;
	this.dataId = dataId;
    }

    public final void load()
    {
	// The image alone guards reloading, since load and unload always set both fields together.
	if (image == null)
	{
	    image = GameEngine.loadImage(spriteId);
	    data = Animation.readIntArray(dataId);
	}
    }

    public final void unload()
    {
	image = null;
	data = null;
    }

    /**
     * Must follow load, because before that both fields are null and the Animation receives them
     * as they are; every call shares the same arrays.
     */
    public final Animation createAnimation()
    {
	return new Animation(image, data);
    }

}
