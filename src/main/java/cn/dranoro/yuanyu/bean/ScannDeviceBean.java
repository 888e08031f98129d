/*
 * Holds one scanned device's address, rssi and broadcast_make values in plain mutable fields, each
 * read and written through its own getter and setter.
 */
package cn.dranoro.yuanyu.bean;

public class ScannDeviceBean {
	private String address = "";
	private int rssi;
	private int broadcast_make;
	
	public ScannDeviceBean() {
		
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Gives an empty string when the address was set to null or empty, so callers never get null
	 * back.
	 */
	public String getAddress() {
		if (address!=null&&address.length()>0) {
			return this.address;
		}
		return "";
	}
	
	public void setRssi(int rssi) {
		this. rssi = rssi;
	}
	public int getRssi() {
		return this.rssi;
	}
	
	public void setBroadMake(int broadMake) {
		this.broadcast_make = broadMake;
	}
	public int getBroadMake() {
		return this.broadcast_make;
	}
}
