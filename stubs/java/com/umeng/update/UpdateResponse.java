// Stand-in for Umeng update's UpdateResponse: details of an available update (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
