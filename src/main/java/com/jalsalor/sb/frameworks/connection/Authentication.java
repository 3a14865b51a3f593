package com.jalsalor.sb.frameworks.connection;

/**
 * Data container for authentication data
 */
public class Authentication {
	
	private String userName;
	private String password;

	/**
	 * Constructor 
	 * @param userName 		The username of the authentication
	 * @param password 		The password of the authentication
	 */
	public Authentication(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Get the username of the authentication data
	 * @return		The username
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Set the username of the authentication data
	 * @param userName	The username to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Get the password of the authentication data
	 * @return		The password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * Set the password of the authentication data
	 * @param password	The password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
    public boolean equals(Object obj) 
	{
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Authentication other = (Authentication) obj;
        if (password == null)
        {
            if (other.getPassword() != null)
                return false;
        } else if (!password.equals(other.getPassword()))
        {
        	return false;
        }
        if (userName == null)
        {
            if (other.getUserName() != null)
                return false;
        } else if (!userName.equals(other.getUserName()))
        	return false;
        
        return true;
    }
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return userName;
	}
}
