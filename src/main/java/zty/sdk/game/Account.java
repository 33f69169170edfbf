/*
 * Immutable holder of the signed-in user's id, name, password and phone number, all set once in
 * the constructor.
 */
package zty.sdk.game;

/** The signed-in account. */
public class Account {
	/**
	 * Held as text; GameSDK.Login parses it with Integer.parseInt.
	 */
	private final String userid;
	private final String usn;
	private final String psd;
	private final String pnum;

	public Account(String userid, String usn, String psd, String pnum) {
		this.userid = userid;
		this.usn = usn;
		this.psd = psd;
		this.pnum = pnum;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsn() {
		return usn;
	}

	public String getPsd() {
		return psd;
	}

	public String getPnum() {
		return pnum;
	}
}
