/*
 * Describes the drop side of a boarding sequence, mapped from the drop_* keys. It holds the
 * current sequence number and name, an int alert value, and the full list of Sequence entries.
 */
package com.cyvidex.smarttrack.pojo.parent.boarding_sequence;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Drop {

	/**
	 * dropSeq and dropAlert are ints that default to 0 when their keys are absent.
	 */
	@SerializedName("drop_seq")
	private int dropSeq;

	/**
	 * The list is null when drop_all_seq is missing, so check it before iterating.
	 */
	@SerializedName("drop_all_seq")
	private List<Sequence> dropAllSeq;

	@SerializedName("drop_seq_name")
	private String dropSeqName;

	@SerializedName("drop_alert")
	private int dropAlert;

	public void setDropSeq(int dropSeq) {
		this.dropSeq = dropSeq;
	}

	public int getDropSeq() {
		return dropSeq;
	}

	public void setDropAllSeq(List<Sequence> dropAllSeq) {
		this.dropAllSeq = dropAllSeq;
	}

	public List<Sequence> getDropAllSeq() {
		return dropAllSeq;
	}

	public String getDropSeqName() {
		return dropSeqName;
	}

	public void setDropSeqName(String dropSeqName) {
		this.dropSeqName = dropSeqName;
	}

	public int getDropAlert() {
		return dropAlert;
	}

	public void setDropAlert(int dropAlert) {
		this.dropAlert = dropAlert;
	}

	/**
	 * Prints only dropSeq and dropAllSeq.
	 */
	@Override
	public String toString() {
		return
				"Drop{" +
						"drop_seq = '" + dropSeq + '\'' +
						",drop_all_seq = '" + dropAllSeq + '\'' +
						"}";
	}
}
