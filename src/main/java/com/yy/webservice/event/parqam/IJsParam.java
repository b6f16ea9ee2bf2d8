/*
 * A value returned to page scripts serializes itself to a JSON string.
 */
package com.yy.webservice.event.parqam;

/**
 * A value returned to JavaScript.
 */
public interface IJsParam {
    String toJson();
}
