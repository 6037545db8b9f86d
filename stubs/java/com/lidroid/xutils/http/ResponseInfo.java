// Stand-in for xUtils' ResponseInfo: the answer handed to RequestCallBack.onSuccess (result = the body).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
