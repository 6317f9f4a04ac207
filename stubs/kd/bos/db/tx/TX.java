// Stand-in for the host platform: opens transaction scopes on the in-memory store.
package kd.bos.db.tx;

public class TX {

    /** Joins the scope open on this thread, or opens one. */
    public static TXHandle required(String name) {
        return new TXHandle(true);
    }

    public static TXHandle requiresNew(String name) {
        return new TXHandle(false);
    }
}
