// Stand-in for Umeng social's SocializeEntity: the shared item handed to SnsPostListener.onComplete (no members used).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
