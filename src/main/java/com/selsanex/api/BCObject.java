package com.selsanex.api;

/**
 * An object that the server answers with.
 */
public class BCObject {
}
