/*
 * Holds the id, type and point strings read from a Notification response. The constructor and
 * reset set all three to empty strings until a setter replaces them.
 */
package net.jalnedor.appdriver.sdk;

/**
 * Notification 데이터 VO
 * 
 *
 */
public class NotificationInfo {

	private String	id;
	private String	point;
	private String	type;

	public NotificationInfo() {
		reset();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void reset() {
		id = "";
		point = "";
		type = "";
	}

}
