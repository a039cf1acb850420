package app.core;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// The program's configuration: the JVM's system properties, the start page and the event posts.
public class Config
{
	public static final Properties properties = System.getProperties();

	private static final Config instance = new Config();
	private static final Activation activation = new Activation();

	private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
	private final ApplicationSettings startPage = new ApplicationSettings();

	public static Config get()
	{
		return instance;
	}

	public static Activation getActivation()
	{
		return activation;
	}

	public static void post( Object event )
	{
		for( Consumer<Object> l : instance.listeners )
			l.accept( event );
	}

	public void addListener( Consumer<Object> listener )
	{
		listeners.add( listener );
	}

	// Its url is the account's root unless a saved setting says otherwise.
	public ApplicationSettings getStartPage()
	{
		return startPage;
	}

	// Runs its callbacks when the program is asked to come to the front.
	public static class Activation
	{
		private final List<Runnable> callbacks = new CopyOnWriteArrayList<>();

		public void addCallback( Runnable callback )
		{
			callbacks.add( callback );
		}

		public void activate()
		{
			for( Runnable r : callbacks )
				r.run();
		}
	}
}
