package com.belnoro.HOD.aos.resources;

public final class R {
	public static final class drawable {
		public static final int actionbar_icon = 0x7f020053;
		public static final int splash2 = 0x7f02009f;
	}
	public static final class string {
		public static final int pchecker_app_setting = 0x7f07003d;
		public static final int pchecker_cancel = 0x7f07003e;
		public static final int pchecker_confirm = 0x7f07003f;
		public static final int pchecker_permission_deny_title = 0x7f070040;
		public static final int pchecker_permission_deny_write_external = 0x7f070041;
		public static final int pchecker_resetting = 0x7f070042;
		public static final int pchecker_tips_open_settings = 0x7f070043;
		public static final int pchecker_tips_title = 0x7f070044;
	}
	public static final class xml {
		public static final int network_security_config = 0x7f050000;
	}
}
