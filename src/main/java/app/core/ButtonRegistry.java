package app.core;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The buttons shown above the content of each viewer.
 */
public class ButtonRegistry
{
	private static final ButtonRegistry INSTANCE = new ButtonRegistry();

	private final Map<ControlHolder, List<MessageButton>> buttons = new WeakHashMap<>();

	public static ButtonRegistry getInstance()
	{
		return INSTANCE;
	}

	// the live list of the viewer; buttons added to it show from the next refresh
	public synchronized List<MessageButton> getButtons(ControlHolder viewer)
	{
		return buttons.computeIfAbsent(viewer, v -> new CopyOnWriteArrayList<>());
	}
}
