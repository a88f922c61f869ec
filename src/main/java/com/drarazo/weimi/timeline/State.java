/*
 * Lists the send states of a timeline entry, each with a display label and a numeric key. get maps
 * a stored key back to its state.
 */
package com.drarazo.weimi.timeline;

public enum State {

	SENDING("发送中", 1), SEND_SUCCESSED("已送达", 2), SEND_FAILED("发送失败", 3), ERROR_LOCATION(
			"暂无位置", 5), NULL("", 6),NOT_GET_PIC("未获取图片", 7);

	private int index;
	private String name;

	private State(String name, int index) {
		this.index = index;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns null for a key that matches no constant. For example, 4 has no state, while 6 gives
	 * NULL rather than null.
	 */
	public static State get(int key) {
		State state = null;
		if (key == State.NULL.getIndex()) {
			state = State.NULL;
		} else if (key == State.SENDING.getIndex()) {
			state = State.SENDING;
		} else if (key == State.SEND_SUCCESSED.getIndex()) {
			state = State.SEND_SUCCESSED;
		} else if (key == State.SEND_FAILED.getIndex()) {
			state = State.SEND_FAILED;
		} else if (key == State.ERROR_LOCATION.getIndex()) {
			state = State.ERROR_LOCATION;
		} else if (key == State.NOT_GET_PIC.getIndex()) {
			state = State.NOT_GET_PIC;
		}
		return state;
	}

}
