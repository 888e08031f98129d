/*
 * Presenter for the wave screen, built on RxPresenter, that adds nothing beyond creating its
 * model.
 */
package cn.dranoro.yuanyu.module.local.mvp.present;

import cn.dranoro.yuanyu.module.local.mvp.contract.WaveContract;
import cn.dranoro.yuanyu.module.local.mvp.model.WaveModelImpl;
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter;

public class WavePresentImpl extends RxPresenter<WaveContract.View, WaveModelImpl> implements WaveContract.Present<WaveContract.View> {
    public WavePresentImpl() {
        // Fills the inherited mModel field with a new WaveModelImpl for each presenter.
        mModel = new WaveModelImpl();
    }

}
