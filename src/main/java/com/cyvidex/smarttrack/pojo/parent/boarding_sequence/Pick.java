/*
 * Describes the pick side of a boarding sequence: the current sequence number and name, an int
 * alert value, and the full list of Sequence entries.
 */
package com.cyvidex.smarttrack.pojo.parent.boarding_sequence;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pick {

	/**
	 * pickSeq and pickAlert default to 0 when their keys are absent.
	 */
	@SerializedName("pick_seq")
	private int pickSeq;

	/**
	 * The list is null when pick_all_seq is missing, so check it before iterating.
	 */
	@SerializedName("pick_all_seq")
	private List<Sequence> pickAllSeq;

	@SerializedName("pick_seq_name")
	private String pickSeqName;

	/**
	 * The JSON key here is pic_alert, not pick_alert, so the annotation string, not the field
	 * name, decides what Gson reads.
	 */
	@SerializedName("pic_alert")
	private int pickAlert;

	public void setPickSeq(int pickSeq) {
		this.pickSeq = pickSeq;
	}

	public int getPickSeq() {
		return pickSeq;
	}

	public void setPickAllSeq(List<Sequence> pickAllSeq) {
		this.pickAllSeq = pickAllSeq;
	}

	public List<Sequence> getPickAllSeq() {
		return pickAllSeq;
	}

	public String getPickSeqName() {
		return pickSeqName;
	}

	public void setPickSeqName(String pickSeqName) {
		this.pickSeqName = pickSeqName;
	}

	public int getPickAlert() {
		return pickAlert;
	}

	public void setPickAlert(int pickAlert) {
		this.pickAlert = pickAlert;
	}

	@Override
	public String toString() {
		return
				"Pick{" +
						"pick_seq = '" + pickSeq + '\'' +
						",pick_all_seq = '" + pickAllSeq + '\'' +
						"}";
	}
}
