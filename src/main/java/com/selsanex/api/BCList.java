package com.selsanex.api;

import java.util.ArrayList;

/**
 * The items of one answer of the server.
 */
public class BCList<T> extends ArrayList<T> {
}
