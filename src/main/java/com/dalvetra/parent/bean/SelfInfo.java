/*
 * Holds one profile answer: status and error fields, plus result. Its SelfInfoResult carries name,
 * sex, birthday, birthplace, role, avatar and any number of Contacts, each with one mobile number.
 */
package com.dalvetra.parent.bean;

/**
 * Answer of selfinfo / selfinfoV3_1: one user's profile.
 */
public class SelfInfo {

	public String status;
	public String error_num;
	public String error_msg;
	public SelfInfoResult result;

	public String getStatus() {
		return status;
	}

	public String getError_msg() {
		return error_msg;
	}

	public SelfInfoResult getResult() {
		return result;
	}

	public static class SelfInfoResult {
		public String user_name;
		public String user_sex;
		/** yyyy-MM-dd */
		public String birthday;
		public String birthplace;
		public String role;
		public String user_header;
		/**
		 * An array, so a profile may list several contacts; check for null or empty before reading
		 * a mobile.
		 */
		public Contacts[] contacts;

		public String getUser_name() {
			return user_name;
		}

		public String getUser_sex() {
			return user_sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getBirthplace() {
			return birthplace;
		}

		public String getRole() {
			return role;
		}

		public String getUser_header() {
			return user_header;
		}

		public Contacts[] getContacts() {
			return contacts;
		}

		public static class Contacts {
			public String mobile;

			public String getMobile() {
				return mobile;
			}
		}
	}
}
