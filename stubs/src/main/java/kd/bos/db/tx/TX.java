// Stand-in for the host platform's transactions: hands out a handle and does nothing else (the store has no rollback).
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
