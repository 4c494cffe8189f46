package unnamed;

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

    /**
     * Inverts the given observer-to-event map into event type → list of observers. The given map
     * itself is kept, not copied.
     */
    public ObserverDispatcher(HashMap hashMap) {
        this.observerEvents = hashMap;
        HashMap map = new HashMap();
        this.eventObservers = map;
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            EventType eventType = (EventType) entry.getValue();
            List arrayList = (List) map.get(eventType);
            if (arrayList == null) {
                arrayList = new ArrayList();
                map.put(eventType, arrayList);
            }
            arrayList.add((ObserverMethod) entry.getKey());
        }
    }

    /**
     * A null list does nothing. Observers run from the end of the list to the start, so the last
     * added runs first.
     */
    public static void dispatch(List list, EventInfo eventInfo, EventType eventType, Object obj) {
        if (list != null) {
            for (int size = list.size() - 1; size >= 0; size--) {
                ObserverMethod observerMethod = (ObserverMethod) list.get(size);
                Method method = observerMethod.b;
                try {
                    byte b = observerMethod.a;
                    // a selects the argument count: 0 passes none, 1 passes eventInfo, 2 passes
                    // eventInfo and eventType. Any other value invokes nothing.
                    if (b != 0) {
                        if (b != 1) {
                            if (b == 2) {
                                method.invoke(obj, eventInfo, eventType);
                            }
                        } else {
                            method.invoke(obj, eventInfo);
                        }
                    } else {
                        // A null argument array means the method is called with no arguments.
                        method.invoke(obj, null);
                    }
                } catch (InvocationTargetException e) {
                    // The observer's own exception is rethrown as the cause, and observers later
                    // in this loop are not called.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
