/*
 * A state with empty lifecycle hooks whose only drawing clears the screen to black and draws a
 * loading indicator at half the screen height on both axes.
 */
package Game;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends GameState
{

	public final void onEnter()
	{
	}

	public final void onExit()
	{
	}

	public final void tick()
	{
	}

	public final void drawSplash(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		int cx = GameEngine.screenHeight >> 1;
		GameEngine.drawLoadingIndicator(g, cx, cx, 4, 0, 0, 0, 90, 74, 56);
	}

	public final void drawOverlay(Graphics g)
	{
	}
}
