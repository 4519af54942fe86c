/*
 * Contract for loading launcher data: tabs with smart floors, navigation page flows, floor pages
 * by tab and index, and a channel's first program page. Every query except one returns an RxJava
 * Observable or Single stream, while getSmartProgram returns its Kotlin Pair directly.
 */
package com.lanvezo.ott.launcher.data;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageResult;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.bean.FloorPageBean;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import kotlin.Pair;

public interface DataManager {

    Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabs(boolean isFast);

    Observable<NavPageResult> queryOtherPageFlow();

    Single<List<NavPageFlow>> queryPageFlowsWithCodes(List<String> navCodes);

    Pair<Program, String> getSmartProgram(String channelCode, String playBillId);

    Observable<FloorPageBean> queryFloorPagesByTabAndIndex(String pageCode,int floorPageIndex);

    Observable<ProgramPage> queryFirstProgramPage(String channelCode);
}
