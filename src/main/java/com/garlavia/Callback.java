/*
 * A general completion hook; each caller decides what the passed objects mean.
 */
package com.garlavia;

public interface Callback {
    void onFinished(Object... objs);
}
