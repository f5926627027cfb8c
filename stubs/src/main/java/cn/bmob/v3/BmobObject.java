package cn.bmob.v3;

import java.io.Serializable;

/**
 * Stand-in for the Bmob SDK (cn.bmob.v3): the base of every table object. BmobQuery fills the
 * fields by name from the stand-in's table rows, these three included.
 */
public class BmobObject implements Serializable {

	private String objectId;
	// "yyyy-MM-dd HH:mm:ss"
	private String createdAt;
	private String updatedAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
