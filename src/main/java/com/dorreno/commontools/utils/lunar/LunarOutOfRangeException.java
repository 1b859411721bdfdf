/*
 * Signals a lunar date outside the supported range. Its message comes from its own field, built
 * from the epoch-millisecond time, and setMessage can replace it.
 */
package com.dorreno.commontools.utils.lunar;

/**
 * description：农历超出范围异常
 */
public class LunarOutOfRangeException extends Exception {
    private String message;

    public LunarOutOfRangeException(long timeInMillis) {
        super();
        setMessage("The lunar date out of range. TimeInMillis : " + timeInMillis);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
