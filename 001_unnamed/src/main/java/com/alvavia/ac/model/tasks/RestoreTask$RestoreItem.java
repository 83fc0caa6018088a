package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.Clock;

public class RestoreTask$RestoreItem extends TaskItem {

	@Expose public int backupId;
	@Expose public int backupTime;

	public RestoreTask$RestoreItem() {
	}

	public RestoreTask$RestoreItem(int devId, int backupId, int time) {
		this.devId = devId;
		this.backupId = backupId;
		this.backupTime = time;
	}

	@Override
	public void saveAsBinary(BinarySerializer serializer) {
		super.saveAsBinary(serializer);
		serializer.writeInt(backupId, 20);
		serializer.writeInt(backupTime, 21);
	}

	@Override
	public void loadFromBinary(BinarySerializer bser) {
		super.loadFromBinary(bser);
		backupId = bser.readInt(20);
		backupTime = bser.readInt(21);
	}

	@Override
	public String getPropertyAsText(String column) {
		// backupTime is shown as a formatted date-time; other columns use the base text.
		return column.equals("backupTime")?Clock.format(this.backupTime, Clock.dateTimeFormat):super.getPropertyAsText(column);
	}
}
