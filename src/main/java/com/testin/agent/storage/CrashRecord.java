package com.testin.agent.storage;

/**
 * One crash or caught exception as a row of crashtable: type and tag 10 (crash) or 11 (caught
 * exception), time in ms, device (dei), app (pro), machine (mach), OS (oti), message (msg), network
 * type (nwt), screen (act), stack trace (et), trace records (log), crash kind (csc), CPU count (cpun),
 * session (uuid), the upload tries (max_upload_num) and how often it happened (ct).
 */
public class CrashRecord {
	/**
	 * The row's _id.
	 */
	private int id;
	/**
	 * Both type and tag are strings holding 10 or 11. CrashHandler.report parses type as an int,
	 * and CrashRecordUtil.save compares tag with "11".
	 */
	private String type;
	/**
	 * Milliseconds since the epoch, held as a decimal string and sent as it stands.
	 */
	private String time;
	private String tag;
	private String dei;
	private String pro;
	private String mach;
	private String oti;
	private String msg;
	/**
	 * The active network's ConnectivityManager type as a string, -1 when there is none.
	 */
	private String nwt;
	private String act;
	private String et;
	private String log;
	/**
	 * The crash kind as a string; 0 is a Java crash.
	 */
	private String csc;
	/**
	 * Available processors at build time, as a string.
	 */
	private String cpun;
	private String uuid;
	private int crashedNum;
	private int maxUploadNum;
	/**
	 * 0 on a record that has not been stored; toExceptionJson sends it as at least 1.
	 */
	private int ct;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDei() {
		return dei;
	}

	public void setDei(String dei) {
		this.dei = dei;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getMach() {
		return mach;
	}

	public void setMach(String mach) {
		this.mach = mach;
	}

	public String getOti() {
		return oti;
	}

	public void setOti(String oti) {
		this.oti = oti;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNwt() {
		return nwt;
	}

	public void setNwt(String nwt) {
		this.nwt = nwt;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getCsc() {
		return csc;
	}

	public void setCsc(String csc) {
		this.csc = csc;
	}

	public String getCpun() {
		return cpun;
	}

	public void setCpun(String cpun) {
		this.cpun = cpun;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getCrashedNum() {
		return crashedNum;
	}

	public void setCrashedNum(int crashedNum) {
		this.crashedNum = crashedNum;
	}

	public int getMaxUploadNum() {
		return maxUploadNum;
	}

	public void setMaxUploadNum(int maxUploadNum) {
		this.maxUploadNum = maxUploadNum;
	}

	public int getCt() {
		return ct;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}
}
