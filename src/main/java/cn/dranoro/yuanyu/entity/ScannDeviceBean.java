/*
 * Holds one scanned device's address, signal strength and broadcast value. The address starts as
 * "" and its getter returns "" whenever it is null or empty, so callers never receive null.
 */
package cn.dranoro.yuanyu.entity;

public class ScannDeviceBean {


    private String address="";
    private int rssi;
    private int broadcast_make;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {

        if(null!=address&&address.length()>0){
            return address;
        }else{
            return "";
        }
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
    public void setBroadMake(int broadMake) {
        this.broadcast_make = broadMake;
    }

    public int getBroadMake() {
        return broadcast_make;
    }




}
