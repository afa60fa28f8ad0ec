/*
 * Read-only holder pairing an int code with a value of any type; the one-argument constructor
 * leaves the value null.
 */
package com.talratra.mybaselib.tag;

/**
 * 类说明：带tag的value
 *
 */
public class TaggedValue<T> {
    /**
     * Starts at -1, but both constructors overwrite it.
     */
    private int code = -1;
    private T value;

    public TaggedValue(int code) {
        this.code = code;
    }

    public TaggedValue(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }
}
