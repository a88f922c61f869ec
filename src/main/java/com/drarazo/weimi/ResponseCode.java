/*
 * Gathers server status values: shared delete statuses, and single-constant enums whose ordinal is
 * what goes over the wire.
 */
package com.drarazo.weimi;

/**
 * 服务端返回码；枚举以 ordinal 发送
 */
public interface ResponseCode {

	/** 各接口通用的状态值 */
	public static class DefaultValue {
		/** 要删除的对象已不存在 */
		public static final int DELETED = 90;
		/** 所在事件已被删除 */
		public static final int DELETED_ALL = 91;

		/** 删除时对象已不存在，视为删除成功 */
		public static boolean isDelete(int status) {
			// Both 90 and 91 count as deleted, so deleting an object that is already gone, or that
			// sits inside a removed matter, can be handled as done.
			return status == DELETED || isDeleteAll(status);
		}

		public static boolean isDeleteAll(int status) {
			return status == DELETED_ALL;
		}
	}

	public interface AddFriendsOptionResponse {
		public interface Value {
			public static enum OP {
				SURE
			}
		}
	}

	public interface FeedBackResponse {
		public interface Value {
			public static enum FB_TYPE {
				TEXT
			}
		}
	}

	public interface PlatParamsResponse {
		public interface Value {
			public static enum OSTYPE {
				ANDROID
			}
		}
	}
}
