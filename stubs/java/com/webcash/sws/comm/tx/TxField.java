package com.webcash.sws.comm.tx;

/**
 * Stand-in for the outside library's message field (stubs/): a key and its label.
 */
public class TxField {
    private final String id;
    private final String name;

    public TxField(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
