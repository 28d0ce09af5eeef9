package com.peldenix.dmf.entities;

import android.graphics.PointF;

/**
 * One marker on the ice map. Type: 1 goal, 2 shot, 3 penalty, 4 hit; team is the acting team's
 * id; point is where it happened on the rink.
 */
public class IceTimeEventEntity {
	private int type = 0;
	private int team = 0;
	private int period = 0;
	private PointF point = new PointF();

	public IceTimeEventEntity() {}

	/**
	 * Copies an event with its own PointF, so moving the copy's point leaves the original as it is.
	 */
	public IceTimeEventEntity(IceTimeEventEntity other) {
		this.type = other.type;
		this.team = other.team;
		this.period = other.period;
		this.point = new PointF(other.point.x, other.point.y);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTeam() {
		return team;
	}

	public void setTeam(int team) {
		this.team = team;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * Returns the stored PointF itself; changing its x or y moves this event's marker as well.
	 */
	public PointF getPoint() {
		return point;
	}

	public void setPoint(PointF point) {
		// Keeps the given object, not a copy, so a caller that changes it later changes this
		// event.
		this.point = point;
	}
}
