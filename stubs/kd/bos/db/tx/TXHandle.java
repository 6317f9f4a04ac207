// Stand-in for the host platform: a transaction scope whose writes are undone when it is marked
// for rollback and closed.
package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

public class TXHandle implements AutoCloseable {

    private final MemoryStore.Scope scope;
    /** False for a handle that joined an outer scope: the outer one ends it. */
    private final boolean owner;

    TXHandle(boolean join) {
        MemoryStore.Scope open = join ? MemoryStore.currentScope() : null;
        owner = open == null;
        scope = owner ? MemoryStore.beginScope() : open;
    }

    public void markRollback() {
        scope.markRollback();
    }

    @Override
    public void close() {
        if (owner) {
            MemoryStore.endScope(scope);
        }
    }
}
