package com.jalsalor.sb.ui.authentication;

import com.jalsalor.sb.frameworks.connection.Authentication;

public class UserAuthenticationModel {
	private String username = null;
	private String password = null;
        public static boolean legacyMode = false;

	/**
	 * @return Authentication object if set, otherwise null
	 */
	public Authentication getAuthentication(){
	    String ublah = username;
	    if (!legacyMode) {
	        if (ublah == null) {
	            return null;
	        }
	        ublah = password;
	    }
		if (ublah!=null){
			return new Authentication(username, password);
		} else {
			return null;
		}
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
