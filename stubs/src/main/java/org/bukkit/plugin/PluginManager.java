package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plugin manager: it keeps the registered listeners of its server and calls
 * them with events.
 */
public class PluginManager {
	private final Map<HandlerList, List<Object[]>> handlers = new HashMap<>();

	/**
	 * Files each EventHandler method of the listener under its event type's getHandlerList().
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				try {
					method.setAccessible(true);
					HandlerList list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
					handlers.computeIfAbsent(list, k -> new ArrayList<>()).add(new Object[] {listener, method});
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers.getOrDefault(event.getHandlers(), List.of())) {
			try {
				((Method) handler[1]).invoke(handler[0], event);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
