/*
 * Holds an array of ChartInfo records, each with string ids, time, type and content plus an int
 * isDownLoad value.
 */
package com.dalvetra.parent.bean;

public class ChartEntity extends BaseInfo{

	private static final long serialVersionUID = 1L;
	
	public ChartInfo[] result;
	
	public class ChartInfo{
		public String id;
		public String createTime;
		public String type;
		public String content;
		public String toUserId;
		public String createUserId;
		public int isDownLoad;
	}
}
