/*
 * Sprite records read by ResourceLoader.loadSpriteTable, 8 slots each: id, loaded image, embedded
 * image, region x, y, width, height and transform.
 */
package Game;

import java.util.Vector;

public final class SpriteTable
{

	public static Vector entries = new Vector();
}
