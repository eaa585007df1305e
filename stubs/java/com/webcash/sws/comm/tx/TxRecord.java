package com.webcash.sws.comm.tx;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside library's message layout (stubs/): the ordered fields of a message.
 */
public class TxRecord {
    private final List<TxField> fields = new ArrayList<TxField>();

    /** Adds the field and returns its index. */
    public int addField(TxField field) {
        fields.add(field);
        return fields.size() - 1;
    }

    public TxField getField(int index) {
        return fields.get(index);
    }

    List<TxField> getFields() {
        return fields;
    }
}
