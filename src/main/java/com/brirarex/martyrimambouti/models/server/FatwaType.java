/*
 * Server record naming a fatwa type; Text refers to one through its fatwa_type_id field.
 */
package com.brirarex.martyrimambouti.models.server;

public class FatwaType {

	int fatwa_type_id;
	String fatwa_type_name;
	
	public int getFatwa_type_id() {
		return fatwa_type_id;
	}
	public void setFatwa_type_id(int fatwa_type_id) {
		this.fatwa_type_id = fatwa_type_id;
	}
	public String getFatwa_type_name() {
		return fatwa_type_name;
	}
	public void setFatwa_type_name(String fatwa_type_name) {
		this.fatwa_type_name = fatwa_type_name;
	}
}
