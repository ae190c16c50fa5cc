/*
 * Gives subclasses a shared int id field with a getter and setter.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

/**
 * xUtils 实体的基类，id 为自增主键
 */
public class EntityBase {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
