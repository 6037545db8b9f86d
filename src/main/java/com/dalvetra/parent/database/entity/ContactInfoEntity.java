/*
 * Immutable value of one contact row, built by ContactInfoService from a cursor or handed to it
 * for saving; every field is set once in the constructor.
 */
package com.dalvetra.parent.database.entity;

/**
 * 联系人（班级成员），表 contact_info 的一行
 */
public class ContactInfoEntity {
	private String contactId;
	/**
	 * saveContacts ignores this and writes its own classId argument.
	 */
	private String classId;
	private String name;
	private String head;
	private String role;

	public ContactInfoEntity(String contactId, String classId, String name, String head, String role) {
		this.contactId = contactId;
		this.classId = classId;
		this.name = name;
		this.head = head;
		this.role = role;
	}

	public String getContactId() {
		return contactId;
	}

	public String getClassId() {
		return classId;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getRole() {
		return role;
	}
}
