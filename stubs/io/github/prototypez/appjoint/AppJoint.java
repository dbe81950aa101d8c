// Stand-in for AppJoint (io.github.prototypez.appjoint), which no registry serves: its service
// lookup.
package io.github.prototypez.appjoint;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the module that provides a service: service(type) is the first implementation of the interface
 * that a META-INF/services file names on the class path, null when none does.
 */
public class AppJoint {
    public static <T> T service(Class<T> type) {
        Iterator<T> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
        return it.hasNext() ? it.next() : null;
    }
}
