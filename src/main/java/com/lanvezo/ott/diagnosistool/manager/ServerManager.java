/*
 * Runs a diagnostic sweep of backend interfaces on a background thread and hands the text report
 * to the Handler given at construction. testAll first finds a category code, an item code and an
 * item type from live EPG responses, using getCategoryCode, getItemCode and getItemType. It then
 * calls the test methods of the auth, EPG, upgrade, play and user servers in a fixed order.
 * getTestMsg turns each result into one line, and the finished report is posted as message 4099
 * with arg1 set to 1.
 */
package com.lanvezo.ott.diagnosistool.manager;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.diagnosistool.server.AuthServer;
import com.lanvezo.ott.diagnosistool.server.EpgServer;
import com.lanvezo.ott.diagnosistool.server.PlayServer;
import com.lanvezo.ott.diagnosistool.server.UpgradeServer;
import com.lanvezo.ott.diagnosistool.server.UserServer;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerManager {
  /**
   * 通知UI线程更新界面的Handler
   */
  private Handler mHandler = null;

  /**
   * 全测试的线程的内容
   */
  private StringBuffer mTestAllMsg = null;

  private StringBuffer mTestAllFailMsg = null;

  /**
   * 用户信息
   */
  private UserProfile mProfile = null;

  /**
   * The handler must not be null, because the worker thread calls obtainMessage on it when posting
   * the report.
   */
  public ServerManager(Handler handler) {
    mHandler = handler;
  }

  /*
   * 描述：全测试
   */
  public void testAll() {

    // All server calls run on this new thread, so testAll returns at once and results arrive only
    // through mHandler.
    new Thread() {
      @Override
      public void run() {
        super.run();
        mTestAllMsg = new StringBuffer(5000);
        mTestAllFailMsg = new StringBuffer(5000);
        // 获取参数
        String excategoryCode = "";
        String exitemCode = "";
        String exitemType = "";
        StringBuffer resultStr = new StringBuffer();
        // The steps must run in this order: the item code needs the category code, and the item
        // type needs both. The first exception stops the chain and leaves the later values empty.
        try {

          excategoryCode = getCategoryCode();
          exitemCode = getItemCode(excategoryCode);
          exitemType = getItemType(excategoryCode, exitemCode);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // The finally block writes the discovered values as the report's first line, even after
          // an exception.
          resultStr.append("categoryCode :" + excategoryCode + " itemCode:" + exitemCode + " itemType"
              + exitemType);
          resultStr.append("\n");
        }
        // Tests run one after another, and each adds one line, so the report's order matches the
        // call order.
        AuthServer authServer = AuthServer.getInstance();
        resultStr.append(getTestMsg("AAAService", authServer.testAAAService()));
        resultStr.append(getTestMsg("EpgService", authServer.testEpgService()));
        resultStr.append(getTestMsg("IMGService", authServer.testIMGService()));
        resultStr.append(getTestMsg("LogService", authServer.testLogService()));
        resultStr.append(getTestMsg("OperAAAService", authServer.testOperAAAService()));
        resultStr.append(getTestMsg("PlayService", authServer.testPlayService()));
        resultStr.append(getTestMsg("SmallThirdService", authServer.testSmallThirdService()));
        resultStr.append(getTestMsg("UpgradeService", authServer.testUpgradeService()));
        resultStr.append(getTestMsg("ModuleService", authServer.testModuleService()));

        EpgServer epgServer = EpgServer.getInstance();
        resultStr.append(getTestMsg("AddComment", epgServer.testAddComment(excategoryCode)));
        resultStr.append(getTestMsg("BatchGetPlayList",
            epgServer.testBatchGetPlayList(excategoryCode, exitemCode, exitemType)));
        resultStr.append(getTestMsg("Category", epgServer.testGetCategory(excategoryCode)));
        resultStr.append(getTestMsg("CateProRes", epgServer.testGetCateProRes(excategoryCode)));
        resultStr.append(getTestMsg("CommentList", epgServer.testGetCommentList(exitemCode)));
        resultStr.append(getTestMsg("ContaineRes", epgServer.testGetContaineRes()));
        resultStr.append(
            getTestMsg("Detail", epgServer.testGetDetail(excategoryCode, exitemCode)));
        resultStr.append(getTestMsg("GuideVideo", epgServer.testGetGuideVideo()));
        resultStr.append(getTestMsg("IntelligenceRecommend",
            epgServer.testGetIntelligenceRecommend(excategoryCode, exitemCode)));
        resultStr.append(getTestMsg("ItemScore", epgServer.testGetItemScore(exitemCode)));
        resultStr.append(getTestMsg("M3UPlayList",
            epgServer.testGetM3UPlayList(excategoryCode, exitemCode)));
        resultStr.append(getTestMsg("Position", epgServer.testGetPosition()));
        resultStr.append(getTestMsg("Programee", epgServer.testGetProgramee(excategoryCode)));
        resultStr
            .append(getTestMsg("RetrieveCondition", epgServer.testGetRetrieveCondition()));
        resultStr
            .append(getTestMsg("RetrievePrograms", epgServer.testGetRetrievePrograms()));
        resultStr.append(getTestMsg("SearchParams", epgServer.testGetSearchParams()));
        resultStr.append(getTestMsg("RecRes", epgServer.testRecRes()));

        UpgradeServer upgradeServer = UpgradeServer.getInstance();
        resultStr.append(getTestMsg("CustomizedUI", upgradeServer.testGetCustomizedUI()));
        resultStr.append(getTestMsg("GetMsg", upgradeServer.testGetMsg()));
        resultStr.append(getTestMsg("UpgradeOS", upgradeServer.testGetUpgradeOS()));
        resultStr.append(getTestMsg("UpgradeAPKSPath", upgradeServer.testGetUpgradeAPKSPath()));
        resultStr.append(getTestMsg("UpgradeRes", upgradeServer.testGetUpgradeRes()));

        PlayServer playServer = PlayServer.getInstance();
        resultStr.append(getTestMsg("CardOrder", playServer.testGetCardOrder()));
        resultStr.append(getTestMsg("CardOrderList", playServer.testGetCardOrderList()));

        UserServer userServer = UserServer.getInstance();
        resultStr.append(getTestMsg("AddBookmarks", userServer.testAddBookmarks()));
        resultStr.append(getTestMsg("AddFavorites", userServer.testAddFavorites()));
        resultStr.append(getTestMsg("BindMobileNo", userServer.testBindMobileNo()));
        resultStr.append(getTestMsg("DeleteBookmarks", userServer.testDeleteBookmarks()));
        resultStr.append(getTestMsg("DeleteFavorites", userServer.testDeleteFavorites()));
        resultStr.append(getTestMsg("GetSecurityCode", userServer.testGetSecurityCode()));
        resultStr.append(getTestMsg("GetUserInfo", userServer.testGetUserInfo()));
        resultStr.append(getTestMsg("ModifyMobileNo", userServer.testModifyMobileNo()));
        resultStr.append(getTestMsg("QueryBookmarks", userServer.testQueryBookmarks()));
        resultStr.append(getTestMsg("QueryFavorites", userServer.testQueryFavorites()));
        resultStr.append(getTestMsg("QueryUcsStatus", userServer.testQueryUcsStatus()));
        resultStr.append(getTestMsg("SaveUserInfo", userServer.testSaveUserInfo()));
        resultStr.append(getTestMsg("UnbindMobileNo", userServer.testUnbindMobileNo()));

        // The receiving Handler tells this report apart by what 4099 and arg1 1; the text travels
        // in obj.
        Message message = mHandler.obtainMessage(4099, 1, 0);
        message.obj = resultStr.toString();

        mHandler.sendMessage(message);

      }
    }.start();
  }

  /**
   * 1、获取栏目列表 2、从列表中间起取第一个非空的栏目Code 3、获取参数：栏目ID
   *
   * @return 栏目ID
   * @throws Exception
   */
  private String getCategoryCode() throws Exception {

    // 获取栏目列表
    DevToolHttpResult devToolHttpResult = EpgServer.getInstance().testGetContaineRes();
    System.out.println("getCategoryCode:   result------->>>> " + devToolHttpResult);
    System.out.println("###############################################");
    // getObj must hold a JSONObject. Any other type throws ClassCastException, and a missing
    // Categorys array throws JSONException; testAll catches both.
    JSONObject resultJsonObject = (JSONObject) devToolHttpResult.getJsonResult().getObj();
    JSONArray jsonArray = resultJsonObject.getJSONArray("Categorys");

    // 从列表中间起取第一个非空的栏目Code
    String code = "";
    // The scan starts at the middle: with 7 categories, i runs from 3 to 6, and earlier entries
    // are never checked. If no code passes isNotNull, the last one read is returned. An empty
    // array returns an empty string.
    for (int i = jsonArray.length() / 2; i < jsonArray.length(); i++) {
      JSONObject jsonobject = jsonArray.getJSONObject(i);
      code = jsonobject.getString("Code");
      if (StringUtils.isNotNull(code)) {
        break;
      }
    }

    return code;
  }

  /**
   * 1、获取栏目下的资源列表 2、从列表中间起取第一个非空的资源Code 3、获取参数：资源ID
   *
   * @param categoryCode ：栏目ID
   * @return 资源ID
   * @throws Exception
   */
  private String getItemCode(String categoryCode) throws Exception {

    // 获取栏目下的资源列表
    DevToolHttpResult devToolHttpResult =
        EpgServer.getInstance().testGetProgramee(categoryCode);
    JSONObject resultJsonObject = (JSONObject) devToolHttpResult.getJsonResult().getObj();
    // Same middle-out scan over the Items array of the category's programme list. For example,
    // with 5 items, i runs from 2 to 4.
    JSONArray jsonArray = resultJsonObject.getJSONArray("Items");

    // 从列表中间起取第一个非空的资源Code
    String code = "";
    for (int i = jsonArray.length() / 2; i < jsonArray.length(); i++) {
      JSONObject jsonobject = jsonArray.getJSONObject(i);
      code = jsonobject.getString("Code");
      if (StringUtils.isNotNull(code)) {
        break;
      }
    }

    return code;
  }

  /**
   * 1、获取资源详情 2、获取参数：资源类型
   *
   * @param categoryCode ：栏目ID
   * @param itemCode     ：资源ID
   * @return 资源类型
   * @throws Exception
   */
  private String getItemType(String categoryCode, String itemCode) throws Exception {

    // 获取资源详情
    DevToolHttpResult devToolHttpResult =
        EpgServer.getInstance().testGetDetail(categoryCode, itemCode);
    JSONObject body = (JSONObject) devToolHttpResult.getJsonResult().getObj();
    System.out.println("ServerManager中的getItemType函数中，JSONObject body="+body);
    // Reads the key IemDetails. If it is absent, getJSONObject throws, and testAll keeps itemType
    // empty.
    JSONObject itemDetails = body.getJSONObject("IemDetails");
    String String = itemDetails.getString("Type");

    return String;
  }

  /**
   * Builds one tab-separated line: the name, the result code, an optional URL and time, then the
   * error text, or a success text when the code is 0. For example, code 0 with no URL or time
   * gives "Position\t0\t测试成功\n".
   */
  private String getTestMsg(String index, DevToolHttpResult devToolHttpResult) {
    StringBuffer stringBuffer = new StringBuffer();
    // 接口名
    stringBuffer.append(index).append("\t");
    // 测试结果码：0为成功
    stringBuffer.append(devToolHttpResult.getResultCode()).append("\t");

    // Null URL or time fields are left out entirely, so the number of columns can differ from line
    // to line.
    if (devToolHttpResult.getRequestUrl() != null) {
      stringBuffer.append("requestUrl:").append(devToolHttpResult.getRequestUrl())
          .append("\t");
    }

    // 时间信息
    if (devToolHttpResult.getUsedTime() != null) {
      stringBuffer.append(devToolHttpResult.getUsedTime().toString())
          .append("\t");
    }

    // 测试结果信息
    if (devToolHttpResult.getResultCode() != 0) {
      stringBuffer.append(devToolHttpResult.getResultMsg());
    } else {
      stringBuffer.append("测试成功");
    }

    stringBuffer.append("\n");
    return stringBuffer.toString();
  }

}
