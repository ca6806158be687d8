/*
 * Collects each Branch element as a BCBranchInfo; getBranches returns the whole parsed list, in
 * answer order.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCBranchInfo;

import java.util.List;

/**
 * Reads branches.
 */
public class BranchesHandler extends BCListHandler<BCBranchInfo> {
	
	public BranchesHandler() {
		super("Branch", BCBranchInfo.class);
	}
	
	public List<BCBranchInfo> getBranches() {
		return getBCList();
	}
}
