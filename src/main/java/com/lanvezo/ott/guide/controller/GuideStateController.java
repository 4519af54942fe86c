/*
 * Decides which guide state follows a finished one. A force-canceled state sends the flow back to
 * a fresh InitState after its flag is cleared. Otherwise the current state's constant picks the
 * successor, with the operator-open and operator-login steps added only when OemUtils reports that
 * they are needed. Open, operator and login states come from the factory singleton, while
 * UpgradeState and GuideDoneState are created anew on each call.
 */
package com.lanvezo.ott.guide.controller;

import com.lanvezo.ott.guide.GuideControllerFactory;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideDoneState;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.InitState;
import com.lanvezo.ott.guide.state.b2c.UpgradeState;
import com.lanvezo.ott.utils.OemUtils;

public class GuideStateController implements IGuideController {
    @Override
    public IGuideState getNextState(IGuideState currentGuideState) {
        IGuideState nextGuideState = null;
        if (currentGuideState.isForceCanceled()){
            //如果当前状态修改了Canceled状态，则导航需要重置回初始状态
            currentGuideState.setForceCancelFlag(false);
            nextGuideState = new InitState();
        }else{
            GuideStateConstant currentGuideStateConstant = currentGuideState.getGuideStateConstant();
            switch(currentGuideStateConstant){
                case INIT:{
                    //初始化状态退出,先检查运营商是否要求用户开通
                    if (OemUtils.isNeedOperOpen()){
                        nextGuideState = GuideControllerFactory.INSTANCE.getOperOpenState();
                    }else{//运营商不需要开通，直接走开通流程
                        nextGuideState = GuideControllerFactory.INSTANCE.getOpenState();
                    }
                }break;
                case OPER_OPEN:{
                    //运营商开通状态完成，进入开通流程
                    nextGuideState = GuideControllerFactory.INSTANCE.getOpenState();
                }break;
                case OPEN:{
                    //用户信息获取成功,需要判断是否需要运营商登录
                    if (OemUtils.isNeedOperLogin()){
                        nextGuideState = GuideControllerFactory.INSTANCE.getOperLoginState();
                    }else{
                        nextGuideState = GuideControllerFactory.INSTANCE.getLoginState();
                    }
                }break;
                case OPER_LOGIN:{
                    //运营商登录成功，进行登录
                    nextGuideState = GuideControllerFactory.INSTANCE.getLoginState();
                }break;
                case LOGIN:{
                    nextGuideState = new UpgradeState();
                }break;
                case UPGRADE:{
                    //已经完成升级状态
                    nextGuideState = new GuideDoneState();
                }break;
                // GET_OPER_USERACCOUNT, CHECK_USER_STATE, CHANGE_DEVICES and GUIDE_DONE have no
                // case, so for them the method returns null.
                default:
                    break;
            }
        }
        return nextGuideState;
    }
}
