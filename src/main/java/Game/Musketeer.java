/*
 * MIDlet lifecycle glue: startApp creates the static GameEngine only once, then starts it;
 * pauseApp pauses it if created; only an unconditional destroy shuts it down and clears it.
 */
package Game;

import javax.microedition.midlet.MIDlet;

public final class Musketeer extends MIDlet
{
    public static GameEngine engine;

    public final void startApp()
    {
	if (engine == null)
	{
	    engine = new GameEngine(this);
	}

	GameEngine.start();
    }

    public final void pauseApp()
    {
	if (engine != null)
	{
	    GameEngine.pause();
	}
    }

    public final void destroyApp(boolean unconditional)
    {
	if (unconditional)
	{
	    GameEngine.shutdown();
	    engine = null;
	}
    }

    public final void quit()
    {
	destroyApp(true);
	notifyDestroyed();
    }
}
