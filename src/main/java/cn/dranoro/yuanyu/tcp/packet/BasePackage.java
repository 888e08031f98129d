/*
 * Provides shared framing for device command frames, which are built as hex text. Each subclass
 * appends the index marker, two fixed hex bytes, the shortened MAC and its own data. It then gets
 * a checksum from toCheckCode and bytesToHexString, adds the end marker and converts the text to
 * bytes with toByte. The class also holds per-packet settings such as sleep time, password,
 * command and MACs.
 */
package cn.dranoro.yuanyu.tcp.packet;


public abstract class BasePackage {
    private String index ="FA";
    private String end = "0D";
    private String password;
    private String cmd;
    private String mac;
    private String srcMac;
    private int check;
    /**
     * Defaults to 100; GroupPackage raises it to 4000 while building its frame.
     */
    private int sleepTime =100;

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getIndex() {
        return index;
    }

    public String getEnd() {
        return end;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Keeps only the groups after the third colon, so 'AA:BB:CC:DD:EE:FF' yields 'DDEEFF'; a null
     * mac throws on split.
     */
    public String getMac() {
        StringBuffer macBuffer = new StringBuffer();
        String[] macs = mac.split(":");
        for (int i=3;i<macs.length;i++){

            macBuffer.append(macs[i]);
        }
        return macBuffer.toString();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getsrcMac() {
        StringBuffer macBuffer = new StringBuffer();
        String[] macs = srcMac.split(":");
        for (int i=3;i<macs.length;i++){
            macBuffer.append(macs[i]);
        }
        return macBuffer.toString();
    }

    public void setSrcMac(String srcMac) {
        this.srcMac = srcMac;
    }
    public int getCheck() {
        return check;
    }


    public void setCheck(int check) {
        this.check = check;
    }

    public String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values so each byte gives two lowercase hex characters; for
            // example, 0x0A becomes '0a'.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public byte[] toByte(String cmdNext){
        // Expects an even-length hex string and turns each pair into one byte, so 'FA0D' gives
        // {0xFA, 0x0D}. With an odd length the last substring call throws.
        byte[] cmdByte =new byte[cmdNext.length()/2];
        int j =0;
        for (int i=0;i<cmdNext.length();i=i+2){
            cmdByte[j] = (byte) Integer.parseInt(cmdNext.substring(i,i+2),16);
            j=j+1;
        }
        return cmdByte;
    }
    public byte toCheckCode(String data) {
        byte check = 0;
        // Starts at 2 to skip the index marker, then adds each following hex pair. The byte sum
        // wraps modulo 256, so pairs 0x09 and 0xFF give 0x08.
        int a =2;
        while (a<data.length()){
            check +=(byte) Integer.parseInt(data.substring(a,a+2),16);
            a=a+2;
        }
        return check;
    }
    public abstract byte[] toCmdByte(Boolean lessImportant);
}
