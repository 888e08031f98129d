package cn.dranoro.yuanyu.sqlite.dao;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;

import java.util.List;

public interface IGatewayDAO {

    /**
     * 添加网关
     * @param gateway
     */
    boolean insert(GatewayBean gateway);

    /**
     * 根据mac删除网关
     * @param gmac
     */
    boolean delete(String gmac);

    /**
     * 更新网关
     * @param gateway
     */
    boolean updateByGmac(GatewayBean gateway);

    /**
     * 根据mac查找网关
     * @param gmac
     */
    GatewayBean findByGmac(String gmac);

    /**
     * 查表
     */
    List<GatewayBean> findAll();
}
