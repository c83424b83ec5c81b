package com.brirarex.martyrimambouti.models.facebook;

/**
 * The "from" account of a post; its picture is fetched separately and stays null until set.
 */
public class FacebookAccount {
	String id;
	String name;
	String category;
	AccountPicture accountPicture;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public AccountPicture getAccountPicture() {
		return accountPicture;
	}
	public void setAccountPicture(AccountPicture accountPicture) {
		this.accountPicture = accountPicture;
	}
}
