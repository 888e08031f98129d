/*
 * Passes each gateway service call unchanged to a GatewayDAOImpl built from the given context, and
 * returns the DAO's result as it is. The class adds no checks or caching of its own.
 */
package cn.dranoro.yuanyu.sqlite.service.impl;

import android.content.Context;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.sqlite.dao.IGatewayDAO;
import cn.dranoro.yuanyu.sqlite.dao.impl.GatewayDAOImpl;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;

import java.util.List;


public class GatewayServiceImpl implements IGatewayService {
	private IGatewayDAO dao;
	/**
	 * Private, so outside code must supply a Context; the dao field is set only by the public
	 * constructor.
	 */
	private GatewayServiceImpl(){
		
	}
	public GatewayServiceImpl(Context mContext){
		dao =new GatewayDAOImpl(mContext);
	}
	@Override
	public boolean add(GatewayBean gateway) {
		return dao.insert(gateway);
	}
	@Override
	public boolean remove(String gmac) {
		return dao.delete(gmac);
	}
	@Override
	public boolean updateByGmac(GatewayBean gateway) {
		return dao.updateByGmac(gateway);
	}
	@Override
	public GatewayBean findByGmac(String gmac) {
		return dao.findByGmac(gmac);
	}
	@Override
	public List<GatewayBean> findAll() {
		return dao.findAll();
	}

}
