/*
 * Serializable holder of a label and an integer value.
 */
package com.dorreno.commontools.model;

import java.io.Serializable;

public class Payload implements Serializable {

    public String label;

    public int value;

}
