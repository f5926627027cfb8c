/*
 * Holds five album strings set and read without checks; toString prints each one, a null as null.
 */
package com.cmsc.cmmusic.common.data;

/**
 * Stand-in for the CMMusic SDK: an album of the music service (id, name, picture URL,
 * description and the singer's id).
 */
public class AlbumInfo {

	private String albumId;
	private String name;
	private String imgUrl;
	private String description;
	private String singerId;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	@Override
	public String toString() {
		return "AlbumInfo [albumId=" + albumId + ", name=" + name + ", imgUrl=" + imgUrl
				+ ", description=" + description + ", singerId=" + singerId + "]";
	}
}
