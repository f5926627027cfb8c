/*
 * Bean for one stored payment method, holding id, name, icon and account strings, each with a
 * getter and setter.
 */
package com.valtario.david.musicofmy.bean;

/**
 * 支付方式（Payment.db）
 */
public class Payment {

	private String id;
	private String name;
	private String icon;
	private String account;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
