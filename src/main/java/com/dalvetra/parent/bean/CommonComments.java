/*
 * Holds the parsed answer: status and error fields, and result with one Entry per category, whose
 * phrases are in comments.
 */
package com.dalvetra.parent.bean;

/**
 * Answer of vluation: the categories of common comment phrases.
 */
public class CommonComments {

	public String status;
	public String error_num;
	public String error_msg;
	public Entry[] result;

	/** One category: its name and its phrases. */
	public static class Entry {
		public String name;
		public String[] comments;

		public String getName() {
			return name;
		}
	}
}
