/*
 * Declares gateway storage operations: add, remove, update and look up gateways by gmac, or list
 * them all, with true or false reporting whether a change succeeded.
 */
package cn.dranoro.yuanyu.sqlite.service;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;

import java.util.List;


public interface IGatewayService {
	public boolean add(GatewayBean gateway);
	public boolean remove(String gmac);
	public boolean updateByGmac(GatewayBean gateway);
	public GatewayBean findByGmac(String gmac);
	public List<GatewayBean> findAll();
	
}
