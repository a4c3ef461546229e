/*
 * One screen of the game: GameEngine calls onEnter when it becomes current, tick once a loop pass,
 * drawSplash then drawOverlay from paint, and onExit when the engine shuts down.
 */
package Game;

import javax.microedition.lcdui.Graphics;

public abstract class GameState
{

	public abstract void onEnter();

	public abstract void onExit();

	public abstract void tick();

	public abstract void drawSplash(Graphics g);

	public abstract void drawOverlay(Graphics g);
}
