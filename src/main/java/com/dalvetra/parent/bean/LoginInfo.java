/*
 * Holds a login reply whose result nests user details, a school with its classes, and the user's
 * mobile entries, all as inner Serializable classes. Because the nested classes are inner rather
 * than static, serializing any of them also writes its enclosing objects. Each class declares
 * serialVersionUID 1, so the stream version check uses 1 rather than a value computed from the
 * class shape.
 */
package com.dalvetra.parent.bean;

public class LoginInfo implements java.io.Serializable{
	private static final long serialVersionUID = 1L;
	public String status;
	public String error_num;
	public String error_msg;
	public LoginResul result;
	
	public class LoginResul implements java.io.Serializable{
        private static final long serialVersionUID = 1L;
        public String token;
        public String user_id;
        public String user_name;
        public String photo_url;
        public String email;
        public String user_login_mobile;
        public String user_role;
		public SchoolInfo school_info;
		/**
		 * Each Mobile pairs a name with a mobile string; the array stays null until it is
		 * assigned.
		 */
		public Mobile[] user_mobiles;
		
		public class Mobile implements java.io.Serializable{
			private static final long serialVersionUID = 1L;
			
			public String name;
			public String mobile;
		}
		
		public class SchoolInfo implements java.io.Serializable{
			private static final long serialVersionUID = 1L;
			public String school_id;
			public String school_name;
			public ClassInfo[] class_info;

			public String getSchool_id() {
				return school_id;
			}
			
			/**
			 * Scans class_info from the start and returns the first entry whose class id equals
			 * classId, or null when none match; later duplicates are never returned. class_info
			 * and classId must be non-null, because the loop reads class_info.length and calls
			 * classId.equals.
			 */
			public ClassInfo getClassInfoByClassId(String classId){
				ClassInfo info = null;
				for(int i = 0; i < class_info.length; i++){
					if(classId.equals(class_info[i].getClass_id())){
						info = class_info[i];
						break;
					}
				}
				return info;
			}

			public void setSchool_id(String school_id) {
				this.school_id = school_id;
			}

			public String getSchool_name() {
				return school_name;
			}

			public void setSchool_name(String school_name) {
				this.school_name = school_name;
			}

			public ClassInfo[] getClass_info() {
				return class_info;
			}

			public void setClass_info(ClassInfo[] class_info) {
				this.class_info = class_info;
			}

			/**
			 * Holds one class with its headmaster's id, name, mobile and photo link, all public
			 * and also exposed through accessors.
			 */
			public class ClassInfo implements java.io.Serializable{
				private static final long serialVersionUID = 1L;
				public String class_id;
				public String class_name;
				public String headmaster_id;
				public String headmaster_name;
				public String headmaster_mobile;
				public String headmaster_photo_url;

				public String getClass_id() {
					return class_id;
				}

				public void setClass_id(String class_id) {
					this.class_id = class_id;
				}

				public String getClass_name() {
					return class_name;
				}

				public void setClass_name(String class_name) {
					this.class_name = class_name;
				}

				public String getHeadmaster_id() {
					return headmaster_id;
				}

				public void setHeadmaster_id(String headmaster_id) {
					this.headmaster_id = headmaster_id;
				}

				public String getHeadmaster_name() {
					return headmaster_name;
				}

				public void setHeadmaster_name(String headmaster_name) {
					this.headmaster_name = headmaster_name;
				}

				public String getHeadmaster_mobile() {
					return headmaster_mobile;
				}

				public void setHeadmaster_mobile(String headmaster_mobile) {
					this.headmaster_mobile = headmaster_mobile;
				}

				public String getHeadmaster_photo_url() {
					return headmaster_photo_url;
				}

				public void setHeadmaster_photo_url(String headmaster_photo_url) {
					this.headmaster_photo_url = headmaster_photo_url;
				}

			}

		}
	}
}
