/*
 * Creates a new GatewayServiceImpl on each call, bound to the application context rather than to
 * the caller's context.
 */
package cn.dranoro.yuanyu.sqlite.factory;

import android.content.Context;

import cn.dranoro.yuanyu.sqlite.service.impl.GatewayServiceImpl;


public class GatewayServiceFactory {
    public static GatewayServiceImpl getGatewayServiceIntance(Context mContext){
        return new GatewayServiceImpl(mContext.getApplicationContext());
    }
}
