// Stand-in for xUtils' RequestParams: query-string and body parameters (text or file) of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<Object[]> queryParams = new ArrayList<Object[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** Pairs {name, String value}. */
	public List<Object[]> getQueryStringParams() {
		return queryParams;
	}

	/** Pairs {name, String or File}. */
	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}
