/*
 * Plain holder for one user's login, password, full name and department, set through the
 * constructor and exposed as public mutable fields.
 */
package ru.dorvator.vsrftools.objects;

public class Profile {

	public String login;
	public String password;
	public String fullName;
	public String department;
	
	public Profile(String login, String password, String fullName, String department) {
		this.login = login;
		this.password = password;
		this.fullName = fullName;
		this.department = department;
	}
}
