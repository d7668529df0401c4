/*
 * Holds one static Hashtable shared by every user of this class.
 */
package app.push;

import java.util.Hashtable;

public abstract class PropertyTable {

    public static final Hashtable cache = new Hashtable();
}
