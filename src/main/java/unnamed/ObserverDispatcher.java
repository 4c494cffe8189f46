/*
 * Indexes lifecycle observer methods by event and invokes them through reflection. The constructor
 * keeps the given method-to-event map as observerEvents and inverts it into eventObservers, which
 * holds one list of methods for each EventType. dispatch takes one such list and calls every
 * method in it on a target.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverDispatcher {
    public final HashMap eventObservers;
    public final HashMap observerEvents;

    public ObserverDispatcher(HashMap observerEvents) {
        this.observerEvents = observerEvents;
        HashMap map = new HashMap();
        this.eventObservers = map;
        // Methods that share an event end up in one list in the source map's iteration order,
        // which a HashMap does not define.
        for (Map.Entry entry : (Set<Map.Entry>) observerEvents.entrySet()) {
            EventType eventType = (EventType) entry.getValue();
            List observers = (List) map.get(eventType);
            if (observers == null) {
                observers = new ArrayList();
                map.put(eventType, observers);
            }
            observers.add((ObserverMethod) entry.getKey());
        }
    }

    /**
     * A null list, meaning no methods were registered for the event, does nothing.
     */
    public static void dispatch(List list, LifecycleOwner eventInfo, EventType eventType, Object target) {
        if (list != null) {
            // The loop runs from the last index to the first, so methods run in reverse of their
            // list order.
            for (int index = list.size() - 1; index >= 0; index--) {
                ObserverMethod observerMethod = (ObserverMethod) list.get(index);
                Method method = observerMethod.method;
                try {
                    byte callType = observerMethod.callType;
                    // callType selects the argument count: 0 passes none, 1 passes eventInfo, 2 passes
                    // eventInfo and eventType. Any other value invokes nothing.
                    if (callType != 0) {
                        if (callType != 1) {
                            if (callType == 2) {
                                method.invoke(target, eventInfo, eventType);
                            }
                        } else {
                            method.invoke(target, eventInfo);
                        }
                    } else {
                        // A null argument array is accepted by Method.invoke for a method that
                        // takes no parameters.
                        method.invoke(target, null);
                    }
                } catch (InvocationTargetException e) {
                    // An exception thrown by the observer is unwrapped and becomes the cause of a
                    // RuntimeException, which skips the methods not yet called in the list.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
