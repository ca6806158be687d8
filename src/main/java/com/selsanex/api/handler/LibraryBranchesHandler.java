package com.selsanex.api.handler;

/**
 * Reads the library's branches.
 */
public class LibraryBranchesHandler extends BranchesHandler {
}
