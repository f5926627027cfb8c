/*
 * Bmob row for one singer. SingerListActivity queries these rows by type and sex and passes a
 * whole row to SingerDesActivity as a Serializable extra. Every field is private, with a plain
 * getter and setter.
 */
package com.valtario.david.musicofmy.bean;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;

/**
 * 歌手（Bmob 表 SingerInfo）；作为 Intent 的 Serializable 参数传给 SingerDesActivity
 */
public class SingerInfo extends BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String singerId;
	private String name;
	private String imgUrl;
	private String englishName;
	// 国籍
	private String country;
	// 歌手地域
	private String startPlace;
	private String description;
	// 分类 "1".."9"
	private String type;
	// "1" 男，"2" 女，"3" 组合
	private String sex;
	// 1 为热门歌手
	private Integer isHot;

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The stored type column is what SingerListActivity's query compares, as a string, with its
	 * type extra.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The stored sex column is compared, as a string, with the sex extra in the same query, and
	 * both comparisons must hold for a row to be returned.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}
}
