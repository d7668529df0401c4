/*
 * An ordered list of DeviceQuirk objects that callers look up by class.
 */
package app.download;

import cameraconfig.DeviceQuirk;

import java.util.ArrayList;
import java.util.Iterator;

public final class ComponentRegistry {
    public ArrayList components = new ArrayList();

    public ComponentRegistry() {
    }

    /**
     * Copies the given list, so later changes to the argument do not reach the registry.
     */
    public ComponentRegistry(ArrayList list) {
        this.components = new ArrayList(list);
    }

    /**
     * Uses isAssignableFrom, so asking for a superclass or interface finds any component that
     * implements it.
     */
    public final boolean hasComponent(Class cls) {
        Iterator it = this.components.iterator();
        while (it.hasNext()) {
            if (cls.isAssignableFrom(((DeviceQuirk) it.next()).getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an exact runtime class match and returns the first one, or null if none matches. So
     * hasComponent can be true for a supertype while this returns null.
     */
    public final DeviceQuirk getComponent(Class cls) {
        Iterator it = this.components.iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            DeviceQuirk component = (DeviceQuirk) it.next();
            if (component.getClass() == cls) {
                return component;
            }
        }
    }
}
