package cn.dranoro.yuanyu.module.local.tool;

import android.util.Log;

import cn.dranoro.yuanyu.tcp.packet.BasePackage;
import cn.dranoro.yuanyu.tools.ByteTools;

/**
 * 微波感应器打开与关闭包
 */
public class SwitchWavePackage extends BasePackage {

    private boolean openState;
    private int WaveDuration;
    private int WaveDistance;
    private int WavePhotometry;
    private int switchIndexConvert;
    private int switchIndex;

    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    public void setWaveOpenState(boolean openState) {

        this.openState = openState;
    }

    public void setWaveDuration(int waveDuration) {
        WaveDuration = waveDuration;
    }

    public void setWaveDistance(int waveDistance) {
        WaveDistance = waveDistance;
    }

    public void setWavePhotometry(int wavePhotometry) {
        WavePhotometry = wavePhotometry;
    }

    /**
     * 获取微波感应开关控制命令 控制微波感应器的开关
     *
     * @param isMd5Password 为 false 时在命令中附加 BCD 编码的密码
     * @return 控制命令
     */
    @Override
    public byte[] toCmdByte(Boolean isMd5Password) {

        StringBuilder builder = new StringBuilder();
        // A null isMd5Password throws on unboxing here.
        if (!isMd5Password) {

            builder.append(ByteTools.bcdCode(getPassword()));
        }

        // The index is used as given, so its decimal digits go straight into the hex command
        // string.
        switchIndexConvert = switchIndex;

        // The index is followed by one digit, 1 for open and 0 for closed; index 2 opened gives
        // "21".
        String executeMicrowave = switchIndexConvert + (openState ? "1" : "0");

        // Each value takes a two-digit field, as the switch's answer is read back: duration 5
        // gives "05" and 12 gives "12".
        builder.append(executeMicrowave)
                .append(WaveDuration < 10 ? "0" : "").append(WaveDuration)
                .append(WaveDistance < 10 ? "0" : "").append(WaveDistance)
                .append(WavePhotometry < 10 ? "0" : "").append(WavePhotometry);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getIndex()).
                append("0C").
                append("29").
                append(getMac()).append(builder.toString());
        // The check code covers everything after FA.
        stringBuilder.append(bytesToHexString(new byte[]{toCheckCode(stringBuilder.toString())})).
                append(getEnd());
        // the command may carry the device password, so only its length is logged
        Log.i("SwitchWavePackage", "MICROWAVE_CMD length:"+ stringBuilder.length());
        return toByte(stringBuilder.toString());


    }


}
