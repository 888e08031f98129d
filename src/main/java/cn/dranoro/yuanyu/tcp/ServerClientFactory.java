/*
 * Hands out one SocketClientUtils shared by the whole process, built from the application context.
 */
package cn.dranoro.yuanyu.tcp;

import cn.dranoro.yuanyu.remote.MyApplication;

public class ServerClientFactory {
    /**
     * Set during class initialization, when getInstance finds the field still null and creates the
     * instance; later calls return that same object.
     */
    private static SocketClientUtils socketUtils =getInstance();
    private ServerClientFactory(){

    }
    public static synchronized SocketClientUtils getInstance(){
        return Init.getSocketUtils();
    }
    private static class Init{
        static SocketClientUtils getSocketUtils(){
            if (socketUtils==null){
                socketUtils = new SocketClientUtils(MyApplication.getMyApplicationContext());
            }
            return socketUtils;
        }
    }
}
